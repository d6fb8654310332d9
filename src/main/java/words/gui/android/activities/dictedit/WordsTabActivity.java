/*
 * Shared logic for one list of pending dictionary changes, shown in a ListView that is read from
 * the DictionaryStore and sorted when the tab is created. Subclasses choose the change kind and
 * the strings. An entered word is checked by the current Language and passed to ToggleHelper,
 * which either puts it into this list or takes it out of the opposite tab's list. Tapping a row
 * asks for confirmation, then toggles the word and drops the row. Every list change goes through
 * updateWordList, which refreshes the adapter, shows a toast and updates the empty-state text.
 */
package words.gui.android.activities.dictedit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.veltedor.Language;

import common.util.function.Callback;

import java.util.Collections;
import java.util.List;

import words.gui.android.AppConfig;
import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.scoring.ChangeKind;
import words.gui.android.scoring.DictionaryStore;
import words.gui.android.util.ContextClickListener;
import words.gui.android.util.Dialogs;
import words.gui.android.util.Properties;
import words.gui.android.util.TextStyle;
import words.gui.android.util.ToggleHelper;
import words.gui.android.util.UiUtils;

abstract class WordsTabActivity extends Activity {
	/**
	 * Static, so one style is read when the class loads and shared by every tab and every adapter
	 * row.
	 */
	private static TextStyle formatter = AppConfig.getTextStyle();
	private ListView wordsListView;
	private TextView emptyView;

	/**
	 * Each row shows the word in localized form with the app's typeface, scale and a fixed light
	 * grey color.
	 */
	static class WordAdapter extends ArrayAdapter<String> {

		public WordAdapter( Context context, List<String> words ) {
			super(context, R.layout.dict_words_row, words);
		}

		@Override
		public View getView( int position, View v, ViewGroup parent ) {
			Context context = this.getContext();

			/** recycling view */
			if ( v == null ) {
				LayoutInflater inflater = LayoutInflater.from(context);
				v = inflater.inflate(R.layout.dict_words_row, parent, false);
			}

			/** formatting word text */
			TextView tv = (TextView) v.findViewById(R.id.wordTextView);
			String word = getItem(position);
			tv.setText(formatter.localize(word));
			tv.setTypeface(formatter.getTypeface(false));
			tv.setTextScaleX(formatter.getScale());
			tv.setTextColor(0xffcccccc);
			return v;
		}

	}

	/**
	 * True appends the word and false removes it, and the toast depends on the list type. For
	 * example, removing a word on the Remove tab shows add_word_added. Null changes nothing and
	 * only shows add_word_nothing. New words go to the end, because sorting happens only in
	 * onCreate.
	 */
	private void updateWordList( String word, Boolean added ) {
		final int message;
		WordAdapter adapter = (WordAdapter) wordsListView.getAdapter();
		if ( added != null ) {
			if ( added ) {
				adapter.add(word);
				message = getListType() == ChangeKind.ADD ? R.string.add_word_added : R.string.add_word_removed;
			}
			else {
				adapter.remove(word);
				message = getListType() == ChangeKind.DELETE ? R.string.add_word_added : R.string.add_word_removed;
			}
		}
		else {
			message = R.string.add_word_nothing;
		}
		adapter.notifyDataSetChanged();
		UiUtils.getInstance().showShortToast(this, message);
		// Run after each change, so the empty text appears as soon as the last row is removed.
		updateEmptyView();
	}

	/**
	 * Opens a text input dialog titled with the subclass's label; the callback below does all the
	 * work once a word is entered.
	 */
	public void submitWords() {
		final WordsRepository repo = WordsRepository.getInstance(this);
		final DictionaryStore store = repo.getStore();
		final Language language = WordsRepository.getInstance(this).getDictionary();
		Dialogs.showTextInputDialog(this, getActionLabelRes(), new Callback<String>() {

			@Override
			public void call( String word ) {
				final int messageRes;
				// Only VALID words reach the toggle. Each other result is turned into an error
				// toast below.
				Language.ValidationResult validationResult = language.validate( word );
				if ( validationResult == Language.ValidationResult.VALID ) {
					// True adds word here, false removes it from the other tab's list, and null
					// reports that nothing changed.
					Boolean toggleResult = ToggleHelper.toggle(word, language.isWord( word ),
							getListType() == ChangeKind.ADD, store, language);
					if (toggleResult != null ) {
						if (toggleResult) {
							updateWordList( word, true );
						}
						else {
							/**
							 * didn't match our type, but let the other tab activity know about
							 * the added word
							 */
							DictionaryEditorActivity activity = (DictionaryEditorActivity) getParent();
							// Returns the other tab's activity (see getOtherTabTag). It is null if that
							// tab has not been started, and its onCreate then reads the list from
							// the store.
							WordsTabActivity tab = activity.getOtherTabActivity();
							if (tab != null) {
								tab.updateWordList( word, false );
							}
						}
					}
					else {
						updateWordList(word, null);
					}
				}
				else {
					switch ( validationResult ) {
					case TOO_LONG:
						messageRes = R.string.add_word_word_too_long;
						break;
					case TOO_SHORT:
						messageRes = R.string.add_word_word_too_short;
						break;
					case INVALID_CHARACTER:
						messageRes = R.string.add_word_invalid_char;
						break;
					default:
						messageRes = 0;
					}
					UiUtils.getInstance().showShortToast(WordsTabActivity.this, messageRes);
				}
			}
		});
	}

	/**
	 * Builds an HTML prompt from the word's article, the localized word in bold white, the
	 * subclass's confirm text and a closing line. The "no" button does nothing.
	 */
	void confirmDelete( AdapterView<?> parent,  int position, final DictionaryStore store ) {
		final String word = (String) parent.getItemAtPosition(position);
		String message = "<font color='#a0a0a0'>" + UiUtils.getInstance().getArticleFor(WordsTabActivity.this, word) + " <b>"
				+ "</font><font color='#ffffff'>" + formatter.localize(word) + "</font>"
				+ "</b> <font color='#a0a0a0'>" + getString( getConfirmMessageRes() )
				+ "<br/><br/>" + getString(R.string.confirm_delete_word_after);

		UiUtils.getInstance().createDialogBuilder(this)
				 .setTitle(R.string.delete)
				 .setMessage(Html.fromHtml(message))
				 .setNegativeButton(getResources().getString(R.string.no),
					new ContextClickListener(WordsTabActivity.this) {
						@Override
						protected void onConfirm(DialogInterface dlg, int button) {}
					}
				 )
				 .setPositiveButton(getResources().getString(R.string.yes),
						 	new ContextClickListener(WordsTabActivity.this) {
							 @Override
							 protected void onConfirm(DialogInterface dlg, int button) {
								 // The toggle's return value is ignored, so the row is always
								 // removed and the toast comes from the false branch of
								 // updateWordList.
								 ToggleHelper.toggle(word, getListType() == ChangeKind.ADD,
										 getListType() == ChangeKind.DELETE, store,
										 WordsRepository.getInstance(WordsTabActivity.this).getDictionary());
								 updateWordList(word, false);
					 		}
					 	}
				 )
				 .show();
	}

	protected abstract int getConfirmMessageRes();
	protected abstract String getOtherTabTag();
	protected abstract ChangeKind getListType();
	protected abstract int getActionLabelRes();

	/**
	 * INVISIBLE rather than GONE, so the empty text keeps its place in the layout when hidden.
	 */
	protected void updateEmptyView() {
		emptyView.setVisibility( wordsListView.getAdapter().isEmpty() ? View.VISIBLE : View.INVISIBLE );
	}

	@Override
	public void onBackPressed() {
		DictionaryEditorActivity parent = (DictionaryEditorActivity) getParent();
		// If the menu was open, closing it uses up the back press and the tab stays open.
		if (parent.closeMenu()) {
			return; // absorb
		}

		// An automatic send passes false, so no feedback is requested, unlike the menu's send.
		if ( Properties.getInstance( this ).isAutoSendDictFeedback() ) {
			parent.sendWords( false );
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_dictionary_editor_tab );
		emptyView = (TextView) findViewById(R.id.emptyTextView);
		wordsListView = (ListView) findViewById( R.id.wordsListView );

		WordsRepository repo = WordsRepository.getInstance(this);
		final DictionaryStore store = repo.getStore();
		// Read fresh from the store on each creation, which is how an opposite tab that was not
		// yet started picks up changes made elsewhere.
		List<String> items = store.getWords( getListType() );
		// Sorted in place with the locale collator before the adapter wraps the list, so the
		// adapter's later add and remove calls change this same list.
		Collections.sort(items, UiUtils.getInstance().getCollator());

		WordAdapter arrayAdapter = new WordAdapter( this, items );
		wordsListView.setAdapter( arrayAdapter );
		updateEmptyView();

		// Keeps row contents from taking focus, so a tap on a row reaches the list's item click
		// listener.
		wordsListView.setItemsCanFocus(false);
		wordsListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				UiUtils.getInstance().vibrateShort(WordsTabActivity.this);
				confirmDelete( parent, position, store );
			}
		});
	}
}
