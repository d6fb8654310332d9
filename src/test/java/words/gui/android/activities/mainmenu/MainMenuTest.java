/*
 * Tests the main menu. Its three selectors step through their options, and the menu restores them,
 * including values stored as old indices. Start builds a game and opens the game, pre-game or
 * pause screen depending on the player count and any saved game. The tests also cover the slide-in
 * menu and its entries, and the links to other language editions. Screens are opened with open(),
 * which gives the activity window focus and idles the main looper. param reads the argument each
 * screen receives through its intent. Package manager resolution is faked with viewer().
 */
package words.gui.android.activities.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.activities.BundleActivity;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.game.GameState;
import words.gui.android.activities.hiscore.HighScoreKey;
import words.gui.android.activities.hiscore.HighScoreListActivity;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.activities.pregame.PreGameActivity;
import words.gui.android.activities.prefs.PreferencesActivity;
import words.gui.android.util.Properties;
import words.gui.android.util.TimeOptions;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

	/**
	 * Shared by the tests; the preferences and the package manager are both reached through this
	 * one application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The menu as the user sees it: resumed, with window focus (which builds the slide-in menu). */
	private MainMenuActivity open() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, new Intent(app, MainMenuActivity.class))
				.setup().windowFocusChanged(true).get();
		// Idling runs the work that gaining focus posts, so the slide-in menu exists before a test
		// taps it.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	/**
	 * Expects at least three texts, in this order: size, time limit, player count. Each is the
	 * selected text joined to its postfix.
	 */
	private static void assertShown(Activity a, String... texts) {
		int[] selectors = {R.id.sizeSelectorView, R.id.timeLimitSelectorView, R.id.playerNumberSelectorView};
		for (int i = 0; i < 3; i++) {
			View s = a.findViewById(selectors[i]);
			assertEquals(texts[i], ((TextView) s.findViewById(R.id.selectedTextView)).getText() + ""
					+ ((TextView) s.findViewById(R.id.selectedPostfixTextView)).getText());
		}
	}

	private static void step(Activity a, int selector, int button, int times) {
		for (int i = 0; i < times; i++)
			a.findViewById(selector).findViewById(button).performClick();
	}

	/**
	 * Reads the Serializable extra stored under the key BundleActivity builds for that activity
	 * class. P is inferred from the assignment, so a wrong type fails there with a
	 * ClassCastException.
	 */
	private static <P extends Serializable> P param(Activity a) {
		return (P) a.getIntent().getSerializableExtra(BundleActivity.keyPrefixFor(a.getClass()));
	}

	@Test
	public void selectorsStepAndAreRemembered() {
		// Values stored by an older version: indices into its tables.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putInt("size", 9).putInt("timeLimit", 13).putInt("playerNumber", 2).commit();
		MainMenuActivity menu = open();
		// Old stored values map to 5×5 B, no limit and 3 players.
		assertShown(menu, "5\u00D75 B", "∞", "3");

		step(menu, R.id.sizeSelectorView, R.id.increaseImageButton, 2);
		step(menu, R.id.timeLimitSelectorView, R.id.increaseImageButton, 1);
		step(menu, R.id.timeLimitSelectorView, R.id.decreaseImageButton, 8);
		step(menu, R.id.playerNumberSelectorView, R.id.decreaseImageButton, 3);
		// Two steps up from B gives C, the largest size, so the increase button is then disabled.
		// One step up and eight down leaves 1:30+, and three steps down from 3 players stops at 1.
		assertShown(menu, "5\u00D75 C", "1:30+", "1");
		assertFalse(menu.findViewById(R.id.sizeSelectorView).findViewById(R.id.increaseImageButton).isEnabled());
		menu.finish();

		// A fresh menu restores the values selected before it closed.
		menu = open();
		assertShown(menu, "5\u00D75 C", "1:30+", "1");
	}

	/** Every time option survives the text the selector stores and the labels older versions wrote. */
	@Test
	public void timeLimitTextRoundTrip() {
		// Each option must parse back from its label and from its toString; the null option writes
		// as "".
		for (GameInfo option : GameSession.TIME_LIMIT_LABELS.keySet()) {
			assertEquals(option, GameInfo.parse(GameInfo.toLabel(option)));
			assertEquals(option, GameInfo.parse(option == null ? "" : option.toString()));
		}
		// The index ranges include -1, so every old index from -1 upward must map to a known
		// option.
		for (int i = -1; i < 14; i++)
			assertTrue(i + "", GameSession.TIME_LIMIT_LABELS.containsKey(GameInfo.parse(TimeOptions.getTimeLabel(i))));
		for (int i = -1; i < 11; i++)
			assertTrue(GameSession.SIZE_LABELS.containsKey(Integer.valueOf(TimeOptions.getCode(i))));
		for (int i = -1; i < 6; i++)
			assertTrue(GameSession.COUNT_LABELS.containsKey(Integer.valueOf(TimeOptions.getLevel(i))));
	}

	@Test
	public void startBuildsGridAndOpensGame() {
		MainMenuActivity menu = open();
		// Three steps up from the default size give a 6 × 6 grid.
		step(menu, R.id.sizeSelectorView, R.id.increaseImageButton, 3);
		menu.findViewById(R.id.startButton).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// For one player the progress dialog is determinate; its max of 36 equals 6 × 6.
		assertFalse(progress.isIndeterminate());
		GameActivity game = Screens.next(menu);
		Screens.show(game, "menu-game-6x6");
		assertFalse(progress.isShowing());
		assertEquals(36, progress.getMax());
		GameState state = param(game);
		assertEquals(6, state.getGrid().size);
		assertEquals(1, state.getRoundCount());
		assertEquals(GameSession.DEFAULT_TIME_LIMIT, state.getTimeLimit());
		// The state passed to the game has one round, the default limit and a non-empty word
		// index.
		assertFalse(state.getWordIndex().isEmpty());

		// Several players: the pre-game screen.
		step(menu, R.id.sizeSelectorView, R.id.decreaseImageButton, 3);
		step(menu, R.id.playerNumberSelectorView, R.id.increaseImageButton, 1);
		menu.findViewById(R.id.startButton).performClick();
		// Two players on the default 3 × 3 size give an indeterminate progress dialog, then the
		// pre-game screen with one round per player.
		assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).isIndeterminate());
		Activity pre = Screens.next(menu);
		assertEquals(PreGameActivity.class, pre.getClass());
		Screens.show(pre, "menu-pregame");
		GameState several = param(pre);
		assertEquals(3, several.getGrid().size);
		assertEquals(2, several.getRoundCount());

		// A saved game opens the pause screen over a new menu.
		Properties.getInstance(app).setSavedGame(state);
		// With a saved game stored, a newly opened menu goes straight on to the pause screen,
		// which carries the saved words.
		MainMenuActivity second = open();
		Activity pause = Screens.next(second);
		assertEquals(PauseActivity.class, pause.getClass());
		assertEquals(state.getWordIndex().keySet(), ((GameState) param(pause)).getWordIndex().keySet());

		// Back leaves the app.
		second.onBackPressed();
		// With the slide-in menu closed, back finishes the activity.
		assertTrue(second.isFinishing());
	}

	@Test
	public void slideInMenu() {
		MainMenuActivity menu = open();
		View container = menu.findViewById(R.id.menuContainer);
		menu.findViewById(R.id.menuButton).performClick();
		assertEquals(View.VISIBLE, container.getVisibility());
		// Advances the main looper clock by 400 ms before the screen is captured.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		Screens.show(menu, "menu-slide-in");
		// Back closes the menu first; a touch outside closes it too; the menu key toggles it.
		menu.onBackPressed();
		// While the menu is open, back only hides it and the activity stays.
		assertFalse(menu.isFinishing());
		assertEquals(View.INVISIBLE, container.getVisibility());
		menu.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, container.getVisibility());
		long now = SystemClock.uptimeMillis();
		// A down event at point (1, 1) hides the open menu.
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.INVISIBLE, container.getVisibility());

		// One step up from the default time limit gives GameInfo(120, false); the key keeps index
		// 3, the default size.
		step(menu, R.id.timeLimitSelectorView, R.id.increaseImageButton, 1);
		Screens.tapMenuItem(menu, R.string.high_scores);
		Activity scores = Screens.next(menu);
		assertEquals(HighScoreListActivity.class, scores.getClass());
		HighScoreKey key = param(scores);
		assertEquals(3, key.index);
		assertEquals(new GameInfo(120, false), key.gameInfo);
		Screens.show(scores, "menu-high-scores");

		Screens.tapMenuItem(menu, R.string.preferences);
		Activity prefs = Screens.next(menu);
		assertEquals(PreferencesActivity.class, prefs.getClass());
		// Opening preferences finishes the menu, while opening high scores does not.
		assertTrue(menu.isFinishing());
		Screens.show(prefs, "menu-preferences");
	}

	@Test
	public void otherLanguageEditions() {
		MainMenuActivity menu = open();
		Screens.tapMenuItem(menu, R.string.moreLang);
		shadowOf(Looper.getMainLooper()).idle();	// the dialog's list lays out its rows
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		// The dialog offers exactly two editions; each row's end-side drawable, at index 2, must
		// be set.
		assertEquals(2, list.getChildCount());
		String[] names = {menu.getString(R.string.englishLanguage), menu.getString(R.string.russianLanguage)};
		for (int i = 0; i < 2; i++) {
			TextView row = list.getChildAt(i).findViewById(android.R.id.text1);
			assertEquals(names[i], row.getText().toString());
			assertNotNull(row.getCompoundDrawablesRelative()[2]);
		}

		// No store app and no browser: the "not found" message.
		shadowOf(app).checkActivities(true);
		// With checkActivities on, an intent that nothing resolves fails to start, so the menu
		// shows the not-found toast and stays open.
		shadowOf(dialog).clickOnItem(0);
		assertEquals(menu.getString(R.string.browserNotFound), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());

		// A browser but no store app: the store's web page.
		viewer("browser", "https");
		// With only an https viewer registered, the web page of the Russian edition opens with no
		// further toast, so the toast count stays 1.
		Screens.tapMenuItem(menu, R.string.moreLang);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent page = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=words.gui.android.ru", page.getDataString());
		assertEquals(1, ShadowToast.shownToastCount());

		// A store app: its page of the edition, and the menu closes.
		viewer("store", "market");
		// Once a market viewer exists, the English edition opens through it and the menu finishes.
		Screens.tapMenuItem(menu, R.string.moreLang);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("market://details?id=words.gui.android.en", shadowOf(menu).getNextStartedActivity().getDataString());
		assertTrue(menu.isFinishing());
	}

	/**
	 * Registers a fake activity in package name that handles VIEW with the default category for
	 * one URI scheme.
	 */
	private void viewer(String name, String scheme) {
		ComponentName component = new ComponentName(name, name + ".View");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
		try {
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
		} catch (Exception e) {
			// The checked exception from registering the filter is rethrown as an AssertionError,
			// so the test fails at that point.
			throw new AssertionError(e);
		}
	}
}
