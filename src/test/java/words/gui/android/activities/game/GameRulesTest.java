package words.gui.android.activities.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static words.gui.android.activities.game.GameRoundTest.fixedGame;
import static words.gui.android.activities.game.GameRoundTest.menu;
import static words.gui.android.activities.game.GameRoundTest.play;
import static words.gui.android.activities.game.GameRoundTest.props;
import static words.gui.android.activities.game.GameRoundTest.swipe;
import static words.gui.android.activities.game.GameRoundTest.text;
import static words.gui.android.activities.game.GameRoundTest.touch;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.util.Properties.HintMode;

/**
 * Rules the game screen rests on, on the fixed grid of GameRoundTest.fixedGame:
 * <pre>
 * * e e *
 * s m t z
 * l é e e
 * * b k *
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {

	private final GameRoundTest round = new GameRoundTest();

	@Before
	public void setUp() {
		round.setUp();
	}

	@After
	public void tearDown() {
		round.tearDown();
	}

	@Test
	public void touchPathTakesAdjacentUnusedLettersAndStepsBack() {
		GameActivity game = play(fixedGame(new GameInfo(60, false), HintMode.NEVER)).get();
		View field = game.findViewById(R.id.fieldView);
		int[][] moves = {{3, 1}, {0, 0}, {2, 2}, {2, 1}, {1, 1}, {2, 2}, {2, 1}, {3, 1}};
		String[] shown = {"m", "m", "me", "met", "met", "me", "met", "metz"};
		touch(field, MotionEvent.ACTION_DOWN, new int[] {1, 1}, 4);
		for (int i = 0; i < moves.length; i++) {
			touch(field, MotionEvent.ACTION_MOVE, moves[i], 4);
			assertEquals("after " + moves[i][0] + "," + moves[i][1], shown[i], text(game, R.id.currentWordView));
		}
		touch(field, MotionEvent.ACTION_UP, new int[] {3, 1}, 4);
		assertEquals(0xffff0000, ((android.widget.TextView) game.findViewById(R.id.currentWordView)).getCurrentTextColor());
		touch(field, MotionEvent.ACTION_DOWN, new int[] {0, 3}, 4);
		touch(field, MotionEvent.ACTION_MOVE, new int[] {1, 3}, 4);
		assertEquals("b", text(game, R.id.currentWordView));
	}

	@Test
	public void scoresByLengthHalfForTheHintAndSecondsInPlusModes() {
		GameState plus = fixedGame(new GameInfo(60, true), HintMode.NEVER);
		plus.restore(new HashSet<>(), new HashSet<>(), 0, 60000, 0, 0, "emlékezetes", 0);
		GameActivity game = play(plus).get();
		int[] scores = {2, 5, 10, 29};
		String[] words = {"kém", "béke", "emlék", "emlékezetes"};
		for (int i = 0; i < words.length; i++) {
			swipe(game, words[i], 0);
			assertEquals(words[i], String.valueOf(scores[i]), text(game, R.id.scoreView));
		}
		menu(game, R.string.pause);
		assertEquals(60000 + 29000, props().getSavedGame().getStartTime());

		game = play(fixedGame(new GameInfo(60, false), HintMode.NEVER)).get();
		swipe(game, "emlék", 0);
		assertEquals("5", text(game, R.id.scoreView));
		menu(game, R.string.pause);
		assertEquals(60000, props().getSavedGame().getStartTime());
	}

	/** The hint button waits 20 s, 15 s under a minute left, 10 s under 30 s, 5 s under 15 s; divided by 10, 2, 1 by mode. */
	@Test
	public void hintDelayFollowsTimeLeftAndMode() {
		assertHintAfter(HintMode.ALWAYS, 100000, 2000);
		assertHintAfter(HintMode.SOMETIMES, 10000, 5000);
		assertHintAfter(HintMode.OFTEN, 40000, 7500);
	}

	private void assertHintAfter(HintMode mode, long left, long delay) {
		GameState state = fixedGame(new GameInfo(300, false), mode);
		state.restore(new HashSet<>(), new HashSet<>(), 0, 300000, 300000 - left, 0, null, 300000 - left);
		long before = System.currentTimeMillis();
		GameActivity game = play(state).get();
		long after = System.currentTimeMillis();
		HintButton hint = game.findViewById(R.id.hintButton);
		Screens.idleUntil(hint::isHinting);
		long now = System.currentTimeMillis();
		System.out.println("DBG " + mode + " " + (now - before) + " " + (now - after));
		assertTrue(mode + " " + (now - before), now - before >= delay && now - after <= delay + 1000);
		round.tearDown();
	}

	@Test
	public void resumeAfterPauseGivesBackTheSameGame() throws Exception {
		GameActivity game = play(fixedGame(new GameInfo(90, true), HintMode.ALWAYS)).get();
		swipe(game, "kém", 0);
		swipe(game, "béke", 0);
		GameRoundTest.drag(game, List.of(new int[] {3, 1}), 0);
		menu(game, R.string.rotate);
		HintButton hint = game.findViewById(R.id.hintButton);
		Screens.idleUntil(hint::isHinting);
		hint.performClick();
		int highlighted = ((WordCountView) game.findViewById(R.id.wordCountView)).highlightedLength;
		menu(game, R.string.pause);
		GameState saved = props().getSavedGame();

		PauseActivity pause = GameRoundTest.<PauseActivity>next(game).get();
		Thread.sleep(1500);	// the clock stands while paused
		pause.findViewById(R.id.resumeButton).performClick();
		game = GameRoundTest.<GameActivity>next(pause).get();
		assertEquals("5", text(game, R.id.scoreView));
		assertEquals("3\u00A0kém 4\u00A0béke", text(game, R.id.foundWordsView));
		assertEquals(highlighted, ((WordCountView) game.findViewById(R.id.wordCountView)).highlightedLength);
		touch(game.findViewById(R.id.fieldView), MotionEvent.ACTION_DOWN, new int[] {2, 1}, 4);
		assertEquals('m', text(game, R.id.currentWordView).charAt(0));	// m, turned a quarter from 1,1
		menu(game, R.string.pause);
		GameState again = props().getSavedGame();
		assertEquals(saved.getGuessedWords(), again.getGuessedWords());
		assertEquals(saved.getMissedWords(), again.getMissedWords());
		assertEquals(saved.getLevel(), again.getLevel());
		assertEquals(saved.getStartTime(), again.getStartTime());
		assertEquals(1, again.getHintIndex());
		assertEquals(saved.getHint(), again.getHint());
		assertEquals(saved.getDeadline(), again.getDeadline());
		long stood = again.getDuration() - saved.getDuration();
		assertTrue(String.valueOf(stood), stood >= 0 && stood < 1000);
	}
}
