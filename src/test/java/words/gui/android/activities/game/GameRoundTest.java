package words.gui.android.activities.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;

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
import words.gui.android.activities.result.ResultActivity;
import words.gui.android.scoring.Result;
import words.gui.android.scoring.SortOrder;
import words.gui.android.util.GridPresets;
import words.gui.android.util.Properties;
import words.gui.android.util.UiUtils;
import words.gui.android.views.FieldView;

/** The game screen's jobs: a round from the main menu's Start, hints, pause and resume, quitting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRoundTest {

	@Before
	public void setUp() {
		WordsRepository.reset();
		props().setPrivacyConsent();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Properties props() {
		return Properties.getInstance(app());
	}

	/** Writes a setting as the preference screen does. */
	static void pref(int key, Object value) {
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString(app().getString(key), String.valueOf(value)).commit();
	}

	static GameState state(Activity game) {
		return (GameState) game.getIntent().getSerializableExtra(BundleActivity.keyPrefixFor(GameActivity.class));
	}

	/** The next activity the given one started, created and resumed, with its controller. */
	@SuppressWarnings("unchecked")
	static <A extends Activity> ActivityController<A> next(Activity from) throws Exception {
		Intent[] started = new Intent[1];
		Screens.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open((Class<A>) Class.forName(started[0].getComponent().getClassName()), started[0]);
	}

	static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
		ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
		controller.get().onWindowFocusChanged(true);	// as on a device; the menu fills then
		Screens.show(controller.get(), type.getSimpleName());	// draws, so the field knows its cell size
		running.add(controller);
		return controller;
	}

	private static final List<ActivityController<?>> running = new ArrayList<>();

	/** Pauses what a test left running, so no game clock ticks into the next test. */
	@After
	public void tearDown() {
		for (ActivityController<?> c : running)
			if (((BaseActivity) c.get()).isInForeground())
				c.pause();
		running.clear();
	}

	/** Opens the game screen on a state, as the pause screen's resume does. */
	static ActivityController<GameActivity> play(GameState state) {
		return open(GameActivity.class, new Intent(app(), GameActivity.class)
				.putExtra(BundleActivity.keyPrefixFor(GameActivity.class), state));
	}

	/** A 4 x 4 grid with its corners left out, and its words of three or more letters. */
	static GameState fixedGame(GameInfo limit, Properties.HintMode hints) {
		CharGrid grid = new CharGrid(GridPresets.getBoard(424));
		for (int i = 0; i < 16; i++)
			grid.set(i % 4, i / 4, "*ee*smtzléee*bk*".charAt(i));
		Map<String, List<MoveHistory>> words = new GridWordCollector(grid, WordsRepository.getInstance(app()).getDictionary()).collectWords(null);
		words.keySet().removeIf(w -> w.length() < 3);
		return new GameState(app(), words, grid, limit, 3, 1, hints, false);
	}

	/** Main menu Start with its defaults: 3 x 3, 1:30+, one player. */
	static ActivityController<GameActivity> startFromMenu() throws Exception {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.startButton).performClick();
		return next(menu);
	}

	static void touch(View field, int action, int[] cell, int n) {
		int size = (field.getWidth() - field.getPaddingLeft() - field.getPaddingRight()) / n;
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
				field.getPaddingLeft() + (cell[0] + 0.5f) * size, field.getPaddingTop() + (cell[1] + 0.5f) * size, 0));
	}

	/** Drags over the cells, turned a quarter clockwise per turn; returns the word shown before lifting. */
	static String drag(GameActivity game, List<int[]> cells, int turns) {
		FieldView field = game.findViewById(R.id.fieldView);
		int n = state(game).getGrid().size;
		int[] cell = null;
		for (int i = 0; i < cells.size(); i++) {
			cell = cells.get(i);
			for (int t = 0; t < turns; t++)
				cell = new int[] {n - 1 - cell[1], cell[0]};
			touch(field, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cell, n);
		}
		String shown = text(game, R.id.currentWordView);
		touch(field, MotionEvent.ACTION_UP, cell, n);
		return shown;
	}

	static String swipe(GameActivity game, String word, int turns) {
		return drag(game, state(game).getWordIndex().get(word).get(0).fillMoves(new ArrayList<>()), turns);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void menu(Activity a, int label) {
		a.findViewById(R.id.rightButton).performClick();
		ViewGroup items = a.findViewById(R.id.menuContainerTop);
		for (int i = 0; i < items.getChildCount(); i++)
			if (items.getChildAt(i) instanceof TextView
					&& ((TextView) items.getChildAt(i)).getText().toString().equals(a.getString(label)))
				items.getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));	// the turn's animation
	}

	static List<Result> results(GameInfo mode) {
		return WordsRepository.getInstance(app()).getStore().getHighScores(3, mode, SortOrder.POINTS_TIME);
	}

	@Test
	public void playRoundToTheEnd() throws Exception {
		GameActivity game = startFromMenu().get();
		List<String> words = new ArrayList<>(state(game).getWordIndex().keySet());
		assertTrue(text(game, R.id.timeView).matches("1:[23]\\d"));
		assertEquals(0xffffffff, ((TextView) game.findViewById(R.id.timeView)).getCurrentTextColor());

		String word = words.get(0);
		TextView current = game.findViewById(R.id.currentWordView);
		assertEquals(word, swipe(game, word, 0));
		assertEquals(UiUtils.getInstance().getPrimaryColor(), current.getCurrentTextColor());
		String score = text(game, R.id.scoreView);
		assertFalse(score.equals("0"));
		assertEquals("1 / " + words.size(), text(game, R.id.wordCountButtonView));
		assertEquals(word.length() + "\u00A0" + word, text(game, R.id.foundWordsView));
		long sameLength = words.stream().filter(w -> w.length() == Math.min(word.length(), 8)).count();
		WordCountView counts = game.findViewById(R.id.wordCountView);
		assertEquals(String.valueOf(sameLength - 1), counts.countViews[Math.min(word.length(), 8)].getText().toString());

		swipe(game, word, 0);
		assertEquals(UiUtils.getInstance().getSecondaryColor(), current.getCurrentTextColor());
		assertEquals(score, text(game, R.id.scoreView));
		drag(game, state(game).getWordIndex().get(word).get(0).fillMoves(new ArrayList<>()).subList(0, 1), 0);
		assertEquals(UiUtils.getInstance().getRedColor(), current.getCurrentTextColor());

		menu(game, R.string.rotate);
		for (String w : words.subList(1, words.size()))
			assertEquals(w, swipe(game, w, 1));
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(game.isFinishing());
		List<Result> stored = results(new GameInfo(90, true));
		assertEquals(1, stored.size());
		assertEquals(words.size(), stored.get(0).solved);
		assertEquals(1, stored.get(0).missed);
		assertEquals(1, props().getNumberOfGames());
		assertNull(props().getSavedGame());
	}

	@Test
	public void clockColoursInfinityAndTimeOut() throws Exception {
		GameState yellow = fixedGame(new GameInfo(30, false), Properties.HintMode.NEVER);
		yellow.restore(new HashSet<>(), new HashSet<>(), 0, 30000, 5000, 0, null, 0);
		GameActivity game = play(yellow).get();
		Screens.idleUntil(() -> text(game, R.id.timeView).startsWith("0:2"));
		assertEquals(0xffffff00, ((TextView) game.findViewById(R.id.timeView)).getCurrentTextColor());

		GameState untimed = fixedGame(null, Properties.HintMode.NEVER);
		assertTrue(text(play(untimed).get(), R.id.timeView).contains("\u221E"));

		GameState red = fixedGame(new GameInfo(30, true), Properties.HintMode.NEVER);
		red.restore(new HashSet<>(List.of("kém")), new HashSet<>(), 2, 30000, 28500, 0, null, 0);
		GameActivity last = play(red).get();
		Screens.idleUntil(() -> text(last, R.id.timeView).equals("0:01"));
		assertEquals(0xffff0000, ((TextView) last.findViewById(R.id.timeView)).getCurrentTextColor());
		Screens.idleUntil(last::isFinishing);
		assertEquals("0:00", text(last, R.id.timeView));
		assertEquals(ResultActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
		Result stored = WordsRepository.getInstance(app()).getStore().getHighScores(424, new GameInfo(30, true), SortOrder.POINTS_TIME).get(0);
		assertEquals(2, stored.points);
		assertEquals(1, stored.solved);
	}

	@Test
	public void hintsAndTheVideoInTheirPlace() throws Exception {
		pref(R.string.hintModeKey, app().getString(R.string.hintAlwaysPrefValue));
		GameActivity game = startFromMenu().get();
		HintButton hint = game.findViewById(R.id.hintButton);
		assertFalse(hint.isHinting());
		Screens.idleUntil(hint::isHinting);

		hint.performClick();
		assertEquals(2, props().getNumberOfHints());
		assertFalse(hint.isHinting());
		// Touching a word's first letter shows the hint's revealed letters and dots for the rest.
		WordCountView counts = game.findViewById(R.id.wordCountView);
		Screens.show(game, "game-hint");
		List<String> hinted = new ArrayList<>();
		for (String w : state(game).getWordIndex().keySet()) {
			String shown = drag(game, state(game).getWordIndex().get(w).get(0).fillMoves(new ArrayList<>()).subList(0, 1), 0);
			if (shown.contains("\u25CF") && w.length() == shown.length() && w.startsWith(shown.replace("\u25CF", "")))
				hinted.add(w);
		}
		assertFalse(hinted.isEmpty());
		assertEquals(Math.min(hinted.get(0).length(), 8), counts.highlightedLength);
		assertTrue(state(game).getWordIndex().keySet().stream().filter(w -> w.length() > hinted.get(0).length()).count() <= 1);
		for (String w : hinted)
			if (counts.highlightedLength != -1)
				swipe(game, w, 0);
		assertEquals(-1, counts.highlightedLength);

		// The hints run out while the button is up: the stand-in has no video, so one hint comes.
		Screens.idleUntil(hint::isHinting);
		props().addHints(-props().getNumberOfHints());
		hint.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.rewardedDialogTitle), shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.idleUntil(() -> props().getNumberOfHints() == 1);
		assertTrue(hint.isHinting());
		assertFalse(props().isShowRewardedDialog());
		props().addHints(-1);
		hint.performClick();
		Screens.idleUntil(() -> props().getNumberOfHints() == 1);
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pauseResumeReopenAndQuit() throws Exception {
		GameActivity game = startFromMenu().get();
		List<String> words = new ArrayList<>(state(game).getWordIndex().keySet());
		swipe(game, words.get(0), 0);
		menu(game, R.string.rotate);
		String score = text(game, R.id.scoreView);
		String found = text(game, R.id.foundWordsView);
		menu(game, R.string.pause);
		assertTrue(game.isFinishing());
		assertNotNull(props().getSavedGame());

		PauseActivity pause = PauseActivity.class.cast(next(game).get());
		String header = Screens.show(pause, "pause");
		assertTrue(header, header.contains(game.getString(R.string.pause)) && header.matches(".*\\[1:\\d\\d\\+\\].*"));
		assertEquals(View.VISIBLE, pause.findViewById(R.id.pauseImage).getVisibility());
		pause.findViewById(R.id.resumeButton).performClick();
		assertNull(props().getSavedGame());
		ActivityController<GameActivity> resumed = next(pause);
		game = resumed.get();
		assertEquals(score, text(game, R.id.scoreView));
		assertEquals(found, text(game, R.id.foundWordsView));
		assertEquals(words.get(1), swipe(game, words.get(1), 1));
		assertEquals("2 / " + words.size(), text(game, R.id.wordCountButtonView));

		// Leaving the app keeps the game; the next start of the menu goes to the pause screen.
		resumed.pause().stop();
		assertNotNull(props().getSavedGame());
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		pause = PauseActivity.class.cast(next(menu).get());
		pause.findViewById(R.id.resumeButton).performClick();
		game = GameActivity.class.cast(next(pause).get());
		assertEquals("2 / " + words.size(), text(game, R.id.wordCountButtonView));

		game.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.confirm_finish), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(results(new GameInfo(90, true)).isEmpty());
		assertNull(props().getSavedGame());
		assertEquals(0, props().getNumberOfGames());
	}

	@Test
	public void giveUpAfterConfirmation() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean(app().getString(R.string.giveUpConfirmationKey), true).commit();
		GameActivity game = startFromMenu().get();
		game.findViewById(R.id.leftButton).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.confirm_give_up), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ResultActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, results(new GameInfo(90, true)).get(0).solved);
		assertEquals(1, props().getNumberOfGames());
	}
}
