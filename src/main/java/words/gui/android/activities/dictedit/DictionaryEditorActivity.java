/*
 * Hosts the dictionary editor as a two-tab screen: one tab lists added words, the other removed
 * words, and each is a WordsTabActivity started inside the TabHost. The submit button and the back
 * key go to whichever tab is current. The slide-in menu sees touches, keys and window focus before
 * the screen does. Pending changes in the DictionaryStore are sent through DictionaryNavigator,
 * with feedback from the menu or without it from a tab's back handler. Tabs find each other by
 * tag, so the tags given to addTab must match what each tab returns from getOtherTabTag.
 */
package words.gui.android.activities.dictedit;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import commons.android.view.button.RoundedRectImageButton;

import java.util.List;

import shared.android.ui.WindowStyler;

import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.activities.BaseActivity;
import words.gui.android.menu.MenuManager;
import words.gui.android.menu.MenuProvider;
import words.gui.android.menu.SlideInMenu;
import words.gui.android.scoring.ChangeKind;
import words.gui.android.scoring.DictionaryStore;
import words.gui.android.sync.DictionaryNavigator;
import words.gui.android.util.GuardedClickListener;
import words.gui.android.util.UiUtils;
import words.gui.android.views.GameInfoHeaderView;

@SuppressWarnings("deprecation")
public class DictionaryEditorActivity extends TabActivity implements MenuProvider {

	protected Bitmap backgroundBitmap = null;
	/**
	 * Shared helper used for vibration and for darkening the status bar color.
	 */
	protected UiUtils uiHelper = UiUtils.getInstance();
	/**
	 * Stays true until the end of onCreate, so tab-change callbacks fired while the tabs are being
	 * added do not vibrate.
	 */
	protected boolean creating = true;
	private MenuManager<DictionaryEditorActivity> menu;

	private void onTabSelected( String tabId ) {
		if ( !creating ) {
			uiHelper.vibrateShort(this);
		}
	}

	private void onSendClicked() {
		sendWords(true);
	}

	/**
	 * The tag becomes the tab's id in the local activity manager, which is where
	 * getOtherTabActivity looks tabs up. The listener is set again on each call, but it is the
	 * same handler every time.
	 */
	@SuppressLint("InflateParams") protected void addTab( String tag, int titleRes, int iconRes, Class<? extends WordsTabActivity> tabActivity ) {
		final TabHost tabHost = getTabHost();
		tabHost.setOnTabChangedListener(tabId -> onTabSelected( tabId ));

		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
		((TextView) tabIndicator.findViewById(R.id.tabIndicatorTextView)).setText(titleRes);
		((ImageView) tabIndicator.findViewById(R.id.tabIndicatorImageView)).setImageResource(iconRes);
		spec.setIndicator(tabIndicator);
		// The tab's content is a separate activity started inside the host, so each tab has its
		// own list and lifecycle.
		Intent content = new Intent(this, tabActivity);
		spec.setContent(content);
		tabHost.addTab(spec);
	}

	@Override
	public void onCreateMenu( SlideInMenu slideInMenu ) {
		slideInMenu.addItem(R.string.send_words, R.drawable.ic_menu_send,
			() -> { onSendClicked(); });
	}

	/**
	 * Looks up the tab registered under the current tab's getOtherTabTag. Each subclass returns the
	 * other tab's tag there, so this yields the opposite tab, or null when that activity has not
	 * been started yet.
	 */
	WordsTabActivity getOtherTabActivity() {
		String tag = ((WordsTabActivity) getCurrentActivity()).getOtherTabTag();
		return (WordsTabActivity) getLocalActivityManager().getActivity(tag);
	}

	/**
	 * Returns the menu's close result; the tab's onBackPressed treats true as meaning the key was
	 * used up.
	 */
	public boolean closeMenu() {
		return menu.close();
	}

	/**
	 * Hands the back key to the current tab, whose onBackPressed sends the pending changes. The tab
	 * gets the key by itself only while its list has focus, which the list drops whenever it empties.
	 */
	@Override
	public void onBackPressed() {
		getCurrentActivity().onBackPressed();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The menu gets first claim on every touch, and a true result stops the event from
		// reaching the tabs and the button.
		if ( menu.onTouchEvent( ev )) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Collects both change lists from the store and sends them together. The feedback flag is true
	 * from the menu item and false from the tabs' automatic send on back.
	 */
	protected void sendWords( boolean feedback ) {
		WordsRepository repo = WordsRepository.getInstance(this);
		DictionaryStore store = repo.getStore();
		List<String> added = store.getWords(ChangeKind.ADD, true);
		List<String> removed = store.getWords(ChangeKind.DELETE, true);
		DictionaryNavigator.send(this, added, removed, feedback);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		// Runs before super.onCreate and setContentView, so the window settings are in place
		// before any content is attached.
		BaseActivity.applyWindowSettings(this);
		super.onCreate(savedInstanceState);

		menu = new MenuManager<>(this);

		setContentView(R.layout.activity_dictionary_editor);
		// Must follow setContentView, because the menu's button and container are looked up by id
		// in that layout.
		menu.setup(R.id.menuButton, R.id.menuContainer);

		int primary = 0xffbef18a;
		GameInfoHeaderView headerView = (GameInfoHeaderView) findViewById(R.id.headerLayout);
		headerView.showInfo(R.drawable.dictionary, R.string.title_activity_dictionary_editor, primary, null, null);
		// The header color and a darker version of it for the status bar come from the same value.
		WindowStyler.setStatusBarColor(this, uiHelper.darken(primary));

		// These tags must equal the getOtherTabTag values of the opposite classes ("Add" from
		// RemovedWordsTabActivity, "Remove" from AddedWordsTabActivity).
		addTab("Add", R.string.add_word, R.drawable.green_plus, AddedWordsTabActivity.class);
		addTab("Remove", R.string.delete_word, R.drawable.red_x, RemovedWordsTabActivity.class);

		RoundedRectImageButton submit = (RoundedRectImageButton) findViewById(R.id.submitButton);
		// Forwards to the current tab, so a word entered here goes to the list being shown.
		submit.setOnClickListener(new GuardedClickListener() {
			@Override
			protected void onGuardedClick( View v ) {
				((WordsTabActivity) DictionaryEditorActivity.this.getCurrentActivity()).submitWords();
			}
		});

		creating = false;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (menu.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The menu is told about the focus change before the superclass handles it.
		menu.populate(hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}
}
