/*
 * Robolectric tests that drive the game screen through whole rounds and then check the scoring,
 * touch and hint rules on one fixed grid. Each test opens activities through open, which sets them
 * up, focuses and draws them, and records their controllers so tearDown can pause any still in the
 * foreground. The round's GameState travels as an intent extra; state reads it back, and path,
 * drag and swipe turn a word's recorded cell path into touch events at cell centres, turned to
 * match the board's rotation. setUp runs before each test, so every test starts from a reset
 * repository with privacy consent already given.
 */
package words.gui.android.activities.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import app.veltedor.GridWordCollector;

import words.grid.CharGrid;
import words.grid.MoveHistory;
import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.WordsRepository;
import words.gui.android.activities.BaseActivity;
import words.gui.android.activities.BundleActivity;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.activities.pregame.PreGameActivity;
import words.gui.android.activities.result.ResultActivity;
import words.gui.android.scoring.Result;
import words.gui.android.scoring.SortOrder;
import words.gui.android.util.GridPresets;
import words.gui.android.util.Properties;
import words.gui.android.util.Properties.HintMode;
import words.gui.android.util.UiUtils;

/**
 * The game screen's jobs (a round from the main menu's Start, hints, pause and resume, giving up,
 * quitting), then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRoundTest {

	/**
	 * Every controller opened through open lands here; tearDown pauses those still in the
	 * foreground and clears the list, so a running clock cannot tick into the next test.
	 */
	private static final List<ActivityController<?>> running = new ArrayList<>();

	@Before
	public void setUp() {
		WordsRepository.reset();
		// Consent is recorded up front, as the first run's consent dialog would do when accepted.
		props().setPrivacyConsent();
	}

	/** Pauses what a test left running, so no game clock ticks into the next test. */
	@After
	public void tearDown() {
		// Only foreground activities are paused, because pausing one that has already been paused
		// or finished would not follow a valid lifecycle order.
		for (ActivityController<?> c : running)
			if (((BaseActivity) c.get()).isInForeground())
				c.pause();
		running.clear();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Properties props() {
		return Properties.getInstance(app());
	}

	/** Writes a setting as the preference screen does. */
	static void pref(int key, Object value) {
		// Booleans are stored as they are; any other value is cast to Integer and read as a string
		// resource whose text is stored. For example, pref(R.string.leftButtonKey,
		// R.string.rotatePrefValue) stores the text of rotatePrefValue under the text of
		// leftButtonKey. commit writes at once, so the next activity reads the new value.
		if (value instanceof Boolean)
			PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(app().getString(key), (Boolean) value).commit();
		else
			PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(app().getString(key), app().getString((Integer) value)).commit();
	}

	static GameState state(Activity game) {
		// play stores the state under this same key, so both helpers agree on where the game's
		// state lives.
		return (GameState) game.getIntent().getSerializableExtra(BundleActivity.keyPrefixFor(GameActivity.class));
	}

	/** The game screen the given one started, opened as play does (Screens.next gives no controller to pause it). */
	static ActivityController<GameActivity> next(Activity from) {
		Intent[] started = new Intent[1];
		// A one-element array holds the intent, because the lambda cannot assign a local variable;
		// the looper runs until the activity started one.
		Screens.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open(GameActivity.class, started[0]);
	}

	static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
		// setup takes the activity through create, start and resume, so it is live when returned.
		ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
		controller.get().onWindowFocusChanged(true);	// as on a device; the menu fills then
		Screens.show(controller.get(), type.getSimpleName());	// drawn, the field knows its cell size
		running.add(controller);
		return controller;
	}

	static String opened(Activity from) {
		// getNextStartedActivity consumes the queued intent. If nothing was started, getComponent
		// is called on null and throws.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Opens the game screen on a state, as the pause screen's resume does. */
	static ActivityController<GameActivity> play(GameState state) {
		return open(GameActivity.class, new Intent(app(), GameActivity.class)
				.putExtra(BundleActivity.keyPrefixFor(GameActivity.class), state));
	}

	/** A 4 x 4 grid without corners and its words of 3+ letters, as GameStartThread makes one. */
	static GameState fixedGame(GameInfo limit, HintMode hints) {
		// Index i fills column i % 4 and row i / 4, so the string is read row by row. For example,
		// i = 5 puts 'm' at (1, 1), and the '*' cells are the four corners.
		CharGrid grid = new CharGrid(GridPresets.getBoard(424));
		for (int i = 0; i < 16; i++)
			grid.set(i % 4, i / 4, "*ee*smtzléee*bk*".charAt(i));
		Map<String, List<MoveHistory>> words = new GridWordCollector(grid, WordsRepository.getInstance(app()).getDictionary()).collectWords(null);
		// Words shorter than 3 letters are dropped, so the state's index holds only the words a
		// round can count.
		words.keySet().removeIf(w -> w.length() < 3);
		return new GameState(app(), words, grid, limit, 3, 1, hints, false);
	}

	/** Main menu Start with its defaults: 3 x 3, 1:30+, one player. */
	static GameActivity startFromMenu() throws Exception {
		// A fresh main menu is built each time, so its Start uses whatever preferences the test
		// has written.
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.startButton).performClick();
		return next(menu).get();
	}

	static void touch(View field, int action, int[] cell, int n) {
		// Integer division gives the cell size. For example, with a width of 400, no padding and n
		// = 4, the size is 100 and cell {1, 1} is touched at (150, 150), its centre.
		int size = (field.getWidth() - field.getPaddingLeft() - field.getPaddingRight()) / n;
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
				field.getPaddingLeft() + (cell[0] + 0.5f) * size, field.getPaddingTop() + (cell[1] + 0.5f) * size, 0));
	}

	static List<int[]> path(GameActivity game, String word) {
		// Takes the first path the index recorded for the word, as an ordered list of {column,
		// row} cells.
		return state(game).getWordIndex().get(word).get(0).fillMoves(new ArrayList<>());
	}

	/** Drags over the cells, turned a quarter clockwise per turn, and lifts; returns the word shown. */
	static String drag(GameActivity game, List<int[]> cells, int turns) {
		View field = game.findViewById(R.id.fieldView);
		int n = state(game).getGrid().size;
		int[] cell = null;
		for (int i = 0; i < cells.size(); i++) {
			cell = cells.get(i);
			// Each turn maps (x, y) to (n - 1 - y, x). For example, with n = 4, (1, 1) becomes (2,
			// 1), and two turns take (0, 0) to (3, 0) and then to (3, 3).
			for (int t = 0; t < turns; t++)
				cell = new int[] {n - 1 - cell[1], cell[0]};
			touch(field, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cell, n);
		}
		// The word is read before the lift, because lifting ends the drag and the text may change
		// once the word is judged.
		String shown = text(game, R.id.currentWordView);
		touch(field, MotionEvent.ACTION_UP, cell, n);
		return shown;
	}

	static String swipe(GameActivity game, String word, int turns) {
		return drag(game, path(game, word), turns);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int color(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	static void menu(Activity a, int label) {
		// Unlike Screens.tapMenuItem, no match raises no error, and every item whose text matches
		// is clicked.
		a.findViewById(R.id.rightButton).performClick();
		ViewGroup items = a.findViewById(R.id.menuContainerTop);
		for (int i = 0; i < items.getChildCount(); i++)
			if (items.getChildAt(i) instanceof TextView
					&& ((TextView) items.getChildAt(i)).getText().toString().equals(a.getString(label)))
				items.getChildAt(i).performClick();
		animate();
	}

	static void animate() {
		// Advancing the looper clock by a second runs the delayed posts that drive slide and turn
		// animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Says yes to the latest dialog, after checking it asks what is expected. */
	static AlertDialog answer(String expected) {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Title and message are joined, so the expected text may come from either.
		String asked = shadowOf(ask).getTitle() + " " + shadowOf(ask).getMessage();
		assertTrue(asked, asked.contains(expected));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ask;
	}

	static List<Result> results(int preset, GameInfo mode) {
		// Ordered by POINTS_TIME; the tests read the first entry as the round just stored.
		return WordsRepository.getInstance(app()).getStore().getHighScores(preset, mode, SortOrder.POINTS_TIME);
	}

	@Test
	public void playRoundToTheEnd() throws Exception {
		pref(R.string.leftButtonKey, R.string.rotatePrefValue);
		pref(R.string.rightButtonKey, R.string.pausePrefValue);
		pref(R.string.rotateOnShakeKey, true);
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the game starts, so rotate-on-shake has a sensor to
		// listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		GameActivity game = startFromMenu();
		List<String> words = new ArrayList<>(state(game).getWordIndex().keySet());
		assertEquals("Forgatás", game.findViewById(R.id.leftButton).getContentDescription());
		assertEquals("Szünet", game.findViewById(R.id.rightButton).getContentDescription());
		// A 90-second round may lose a few seconds before this check, so both 1:2x and 1:3x are
		// accepted.
		assertTrue(text(game, R.id.timeView).matches("1:[23]\\d"));
		assertEquals(0xffffffff, color(game, R.id.timeView));

		String word = words.get(0);
		assertEquals(word, swipe(game, word, 0));
		assertEquals(UiUtils.getInstance().getPrimaryColor(), color(game, R.id.currentWordView));
		String score = text(game, R.id.scoreView);
		assertNotEquals("0", score);
		assertEquals("1 / " + words.size(), text(game, R.id.wordCountButtonView));
		assertEquals(word.length() + "\u00A0" + word, text(game, R.id.foundWordsView));
		// Word counts are grouped by length, with 8 or more letters sharing slot 8; the slot then
		// shows its words minus the one just found.
		int length = Math.min(word.length(), 8);
		long left = words.stream().filter(w -> Math.min(w.length(), 8) == length).count() - 1;
		assertEquals(String.valueOf(left), ((WordCountView) game.findViewById(R.id.wordCountView)).countViews[length].getText());

		// Swiping an already found word leaves the score unchanged and shows the secondary colour;
		// the single-cell drag after it shows red.
		swipe(game, word, 0);
		assertEquals(UiUtils.getInstance().getSecondaryColor(), color(game, R.id.currentWordView));
		assertEquals(score, text(game, R.id.scoreView));
		drag(game, path(game, word).subList(0, 1), 0);
		assertEquals(UiUtils.getInstance().getRedColor(), color(game, R.id.currentWordView));

		// Turned by the corner button and by a shake, each animated.
		game.findViewById(R.id.leftButton).performClick();
		animate();
		// A reading of 30 on x, well above the 9.8 of gravity on z, is the shake that turns the
		// board a second time.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {30, 0, 9.8f}).build());
		animate();
		// With the board turned twice (by the button and by the shake), the paths are swiped two
		// quarter turns round; finding every word ends the round.
		for (String w : words.subList(1, words.size()))
			assertEquals(w, swipe(game, w, 2));
		assertTrue(game.isFinishing());
		assertEquals(ResultActivity.class.getName(), opened(game));
		Result stored = results(3, new GameInfo(90, true)).get(0);
		assertEquals(words.size(), stored.solved);
		assertEquals(1, stored.missed);
		assertEquals(1, props().getNumberOfGames());
		assertNull(props().getSavedGame());
	}

	@Test
	public void clockColoursInfinityAndTimeOut() throws Exception {
		GameState yellow = fixedGame(new GameInfo(30, false), HintMode.NEVER);
		// 5000 of the 30000 ms count as gone, so the clock starts at 0:25 or below and is already
		// in the yellow range.
		yellow.saveProgress(new HashSet<>(), new HashSet<>(), 0, 30000, 5000, 0, null, 0);
		GameActivity game = play(yellow).get();
		Screens.idleUntil(() -> text(game, R.id.timeView).startsWith("0:2"));
		assertEquals(0xffffff00, color(game, R.id.timeView));

		GameState untimed = fixedGame(null, HintMode.NEVER);
		assertTrue(text(play(untimed).get(), R.id.timeView).contains("\u221E"));

		// Two players: the first one's time runs out.
		GameState red = new GameState(app(), untimed.getWordIndex(), untimed.getGrid(), new GameInfo(30, true), 3, 2, HintMode.NEVER, false);
		red.saveProgress(new HashSet<>(List.of("kém")), new HashSet<>(), 2, 30000, 27000, 0, null, 0);
		GameActivity last = play(red).get();
		// The colour is captured during the last seconds, because at 0:00 the round ends and the
		// screen finishes.
		int[] lastSeconds = new int[1];	// the clock's colour at 0:02 or 0:01
		Screens.idleUntil(() -> {
			if (text(last, R.id.timeView).matches("0:0[1-9]"))
				lastSeconds[0] = color(last, R.id.timeView);
			return last.isFinishing();
		});
		assertEquals(0xffff0000, lastSeconds[0]);
		assertEquals("0:00", text(last, R.id.timeView));
		// When the first player's time ends, the pre-game screen opens for the second player, and
		// the round index moves to 1.
		assertEquals(PreGameActivity.class.getName(), opened(last));
		assertEquals(1, red.getCurrentRoundIndex());
		assertEquals(2, results(424, new GameInfo(30, true)).get(0).points);
	}

	@Test
	public void hintsAndTheVideoInTheirPlace() throws Exception {
		pref(R.string.hintModeKey, R.string.hintAlwaysPrefValue);
		GameActivity game = startFromMenu();
		HintButton hint = game.findViewById(R.id.hintButton);
		WordCountView counts = game.findViewById(R.id.wordCountView);
		assertFalse(hint.isShowing());
		// With hints set to always, the button is hidden at the start and appears after its delay.
		Screens.idleUntil(hint::isShowing);
		hint.performClick();
		assertEquals(2, props().getNumberOfHints());
		assertFalse(hint.isShowing());
		Screens.show(game, "game-hint");
		// Touching a word's first letter shows the hint's revealed letters and dots for the rest.
		List<String> hinted = new ArrayList<>();
		for (String w : state(game).getWordIndex().keySet()) {
			// Touching only a word's first cell shows the hint's revealed letters and ● for the
			// rest, which identifies which words the hint covers.
			String shown = drag(game, path(game, w).subList(0, 1), 0);
			if (shown.contains("\u25CF") && w.length() == shown.length() && w.startsWith(shown.replace("\u25CF", "")))
				hinted.add(w);
		}
		// Slot lengths are capped at 8, as in the word-count view.
		assertEquals(Math.min(hinted.get(0).length(), 8), counts.highlightedLength);
		assertTrue(state(game).getWordIndex().keySet().stream().filter(w -> w.length() > hinted.get(0).length()).count() <= 1);
		// Swiping hinted words stops once the highlight clears, and -1 means no length is
		// highlighted.
		for (String w : hinted)
			if (counts.highlightedLength != -1)
				swipe(game, w, 0);
		assertEquals(-1, counts.highlightedLength);

		// The hints run out while the button is up; the stand-in has no video, so one hint comes.
		Screens.idleUntil(hint::isShowing);
		// Brings the count to zero while the button is shown, so the next click asks about a
		// rewarded video instead of spending a hint.
		props().addHints(-2);
		hint.performClick();
		AlertDialog ask = answer(game.getString(R.string.rewardedDialogTitle));
		Screens.idleUntil(() -> props().getNumberOfHints() == 1);
		assertTrue(hint.isShowing());
		assertFalse(props().isShowRewardedDialog());
		props().addHints(-1);
		hint.performClick();
		Screens.idleUntil(() -> props().getNumberOfHints() == 1);
		// Once the rewarded dialog has been answered it does not come back, and the click still
		// yields one hint.
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		props().saveSubscription("test order", System.currentTimeMillis());
		hint.performClick();
		assertEquals(1, props().getNumberOfHints());	// subscribers spend none
		assertTrue(counts.highlightedLength > 0);
	}

	@Test
	public void pauseResumeReopenAndQuit() throws Exception {
		GameActivity game = startFromMenu();
		List<String> words = new ArrayList<>(state(game).getWordIndex().keySet());
		swipe(game, words.get(0), 0);
		String found = text(game, R.id.foundWordsView);
		// Pausing finishes the game screen and saves its state, which the pause screen then shows.
		menu(game, R.string.pause);
		assertTrue(game.isFinishing());
		assertNotNull(props().getSavedGame());

		PauseActivity pause = Screens.next(game);
		String header = Screens.show(pause, "pause");
		// The header shows the mode's time with a + for plus modes, for example [1:30+].
		assertTrue(header, header.contains(game.getString(R.string.pause)) && header.matches(".*\\[1:\\d\\d\\+\\].*"));
		assertEquals(View.VISIBLE, pause.findViewById(R.id.pauseImage).getVisibility());
		pause.findViewById(R.id.resumeButton).performClick();
		assertNull(props().getSavedGame());
		ActivityController<GameActivity> resumed = next(pause);
		assertEquals(found, text(resumed.get(), R.id.foundWordsView));
		assertEquals(words.get(1), swipe(resumed.get(), words.get(1), 0));

		// Leaving the app keeps the game; the menu's next start goes to the pause screen.
		resumed.pause().stop();
		assertNotNull(props().getSavedGame());
		// With a game saved, Start on a fresh main menu opens the pause screen instead of a new
		// round.
		pause = Screens.next(Robolectric.buildActivity(MainMenuActivity.class).setup().get());
		pause.findViewById(R.id.resumeButton).performClick();
		game = next(pause).get();
		assertEquals("2 / " + words.size(), text(game, R.id.wordCountButtonView));

		// Quitting after the confirmation starts no screen, stores no result, drops the saved game
		// and does not count as a played game, unlike finishing or giving up.
		game.onBackPressed();
		answer(game.getString(R.string.confirm_finish));
		assertTrue(game.isFinishing());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(results(3, new GameInfo(90, true)).isEmpty());
		assertNull(props().getSavedGame());
		assertEquals(0, props().getNumberOfGames());
	}

	@Test
	public void giveUpAfterConfirmation() throws Exception {
		// With confirmation turned on, the left corner button becomes give up and the right one
		// opens the menu.
		pref(R.string.giveUpConfirmationKey, true);
		GameActivity game = startFromMenu();
		assertEquals("Feladás", game.findViewById(R.id.leftButton).getContentDescription());
		assertEquals("Menü", game.findViewById(R.id.rightButton).getContentDescription());
		game.findViewById(R.id.leftButton).performClick();
		answer(game.getString(R.string.confirm_give_up));
		assertEquals(ResultActivity.class.getName(), opened(game));
		assertEquals(0, results(3, new GameInfo(90, true)).get(0).solved);
		assertEquals(1, props().getNumberOfGames());
	}

	// Rules, on fixedGame's grid:  * e e * / s m t z / l é e e / * b k *

	@Test
	public void touchPathTakesAdjacentUnusedLettersAndStepsBack() {
		GameActivity game = play(fixedGame(new GameInfo(60, false), HintMode.NEVER)).get();
		View field = game.findViewById(R.id.fieldView);
		// Grid rows: "*ee*", "smtz", "léee", "*bk*". Starting on m at (1, 1): z at (3, 1) is not
		// adjacent and the corner (0, 0) is blank, so both are ignored; e (2, 2) and t (2, 1) are
		// added; m is already used; moving back onto (2, 2) drops the t; then t and z give "metz".
		int[][] moves = {{3, 1}, {0, 0}, {2, 2}, {2, 1}, {1, 1}, {2, 2}, {2, 1}, {3, 1}};
		String[] shown = {"m", "m", "me", "met", "met", "me", "met", "metz"};
		touch(field, MotionEvent.ACTION_DOWN, new int[] {1, 1}, 4);
		for (int i = 0; i < moves.length; i++) {
			touch(field, MotionEvent.ACTION_MOVE, moves[i], 4);
			assertEquals("move " + i, shown[i], text(game, R.id.currentWordView));
		}
		touch(field, MotionEvent.ACTION_UP, new int[] {3, 1}, 4);
		// "metz" is not in the word index, so the word shows red.
		assertEquals(0xffff0000, color(game, R.id.currentWordView));
		// A press on a blank corner starts no path; the first letter cell the move reaches starts
		// one.
		touch(field, MotionEvent.ACTION_DOWN, new int[] {0, 3}, 4);
		touch(field, MotionEvent.ACTION_MOVE, new int[] {1, 3}, 4);
		assertEquals("b", text(game, R.id.currentWordView));
	}

	@Test
	public void scoresByLengthHalfForTheHintAndSecondsInPlusModes() {
		GameState plus = fixedGame(new GameInfo(60, true), HintMode.NEVER);
		plus.saveProgress(new HashSet<>(), new HashSet<>(), 0, 60000, 0, 0, "emlékezetes", 0);
		GameActivity game = play(plus).get();
		// Scores are running totals: kém adds 2, béke 3, emlék 5, and emlékezetes, the word the
		// saved hint names, adds 19.
		int[] scores = {2, 5, 10, 29};
		String[] words = {"kém", "béke", "emlék", "emlékezetes"};
		for (int i = 0; i < words.length; i++) {
			swipe(game, words[i], 0);
			assertEquals(words[i], String.valueOf(scores[i]), text(game, R.id.scoreView));
		}
		menu(game, R.string.pause);
		// In a plus mode each point adds a second to the limit, so 29 points give 89000 ms; the
		// timed mode below keeps its 60000.
		assertEquals(60000 + 29000, props().getSavedGame().getTotalMillis());

		game = play(fixedGame(new GameInfo(60, false), HintMode.NEVER)).get();
		swipe(game, "emlék", 0);
		assertEquals("5", text(game, R.id.scoreView));
		menu(game, R.string.pause);
		assertEquals(60000, props().getSavedGame().getTotalMillis());
	}

	/** The hint button waits 20 s, 15 s under a minute left, 10 s under 30 s, 5 s under 15 s; divided by 10, 2, 1 by mode. */
	@Test
	public void hintDelayFollowsTimeLeftAndMode() {
		// Worked cases: 100 s left gives 20 s divided by 10, so 2 s; 10 s left gives 5 s divided
		// by 1, so 5 s; 40 s left gives 15 s divided by 2, so 7.5 s.
		assertHintAfter(HintMode.ALWAYS, 100000, 2000);
		assertHintAfter(HintMode.SOMETIMES, 10000, 5000);
		assertHintAfter(HintMode.OFTEN, 40000, 7500);
	}

	private void assertHintAfter(HintMode mode, long left, long delay) {
		GameState state = fixedGame(new GameInfo(300, false), mode);
		// Setting the elapsed time and the last argument to the same value leaves exactly the
		// given time on the clock.
		state.saveProgress(new HashSet<>(), new HashSet<>(), 0, 300000, 300000 - left, 0, null, 300000 - left);
		long before = System.currentTimeMillis();
		GameActivity game = play(state).get();
		long after = System.currentTimeMillis();
		HintButton hint = game.findViewById(R.id.hintButton);
		Screens.idleUntil(hint::isShowing);
		long now = System.currentTimeMillis();
		// Measured from before opening, the wait must be at least the delay; measured from after
		// opening, at most 2.4 s over it, to allow for the looper's polling steps.
		assertTrue(mode + " " + (now - before), now - before >= delay && now - after <= delay + 2400);
		// Several games open within one test, so each is paused before the next starts.
		tearDown();
	}

	@Test
	public void resumeAfterPauseGivesBackTheSameGame() throws Exception {
		GameActivity game = play(fixedGame(new GameInfo(90, true), HintMode.ALWAYS)).get();
		swipe(game, "kém", 0);
		swipe(game, "béke", 0);
		// A one-cell drag and a turn from the menu add a miss and rotation 1 to what must survive
		// the pause.
		drag(game, List.of(new int[] {3, 1}), 0);
		menu(game, R.string.rotate);
		HintButton hint = game.findViewById(R.id.hintButton);
		Screens.idleUntil(hint::isShowing);
		hint.performClick();
		int highlighted = ((WordCountView) game.findViewById(R.id.wordCountView)).highlightedLength;
		menu(game, R.string.pause);
		GameState saved = props().getSavedGame();

		PauseActivity pause = Screens.next(game);
		Thread.sleep(1500);	// the clock stands while paused
		long resumed = System.currentTimeMillis();
		pause.findViewById(R.id.resumeButton).performClick();
		ActivityController<GameActivity> turned = next(pause);
		Thread.sleep(1000);
		// Recreating the activity rebuilds it from its intent and saved instance state, as a
		// device rotation would.
		game = turned.recreate().get();	// as a screen rotation does
		game.onWindowFocusChanged(true);
		Screens.show(game, "GameActivity");
		assertEquals("5", text(game, R.id.scoreView));
		assertEquals("3\u00A0kém 4\u00A0béke", text(game, R.id.foundWordsView));
		assertEquals(highlighted, ((WordCountView) game.findViewById(R.id.wordCountView)).highlightedLength);
		touch(game.findViewById(R.id.fieldView), MotionEvent.ACTION_DOWN, new int[] {2, 1}, 4);
		assertEquals('m', text(game, R.id.currentWordView).charAt(0));	// m, turned a quarter from 1,1
		menu(game, R.string.pause);
		long ran = System.currentTimeMillis() - resumed;
		GameState again = props().getSavedGame();
		// The expected rotation is 1 from the single menu turn; all other fields must match the
		// first save.
		assertEquals(List.of(saved.getGuessedWords(), saved.getMissedWords(), saved.getScore(), saved.getTotalMillis(), 1, saved.getHint(), saved.getLastFoundAt()),
				List.of(again.getGuessedWords(), again.getMissedWords(), again.getScore(), again.getTotalMillis(), again.getRotation(), again.getHint(), again.getLastFoundAt()));
		long stood = again.getElapsedMillis() - saved.getElapsedMillis();
		// Elapsed time may grow only by the time run after resuming, so the 1.5 s spent on the
		// pause screen must not count.
		assertTrue(stood + " " + ran, stood >= 0 && stood <= ran);	// only the resumed game's running time
	}
}
