/*
 * Tests multiplayer sessions held in GameState, where each player takes one round on a shared
 * grid. The end-to-end test raises the player count on the main menu and then walks the pre-game,
 * game and result screens. It gives up each round with the game's left button, and shuffles,
 * renames and pauses between rounds, checking name order and colours with assertNames. The other
 * two tests work on GameState directly: reshuffleRemaining must leave already-finished rounds in
 * place, and a rename on a screen opened with a shuffled session must store the name under the
 * player's own number. Sessions reach screens as a serializable intent extra keyed by
 * BundleActivity.keyPrefixFor.
 */
package words.gui.android.activities.pregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.activities.BundleActivity;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.PuzzleState;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.game.GameState;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.activities.result.ResultActivity;
import words.gui.android.util.GridPresets;
import words.gui.android.util.Properties;
import words.gui.android.util.UiUtils;

/**
 * Multiplayer: players chosen on the main menu take one round each on the same grid, each round
 * opened by the pre-game screen, and the results list every round.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiplayerRoundsTest {

	/**
	 * The text colour of earlier players' names on the pre-game screen.
	 */
	private static final int GREY = 0xff909090;

	private final Context context = RuntimeEnvironment.getApplication();
	private final Properties props = Properties.getInstance(context);

	@Test
	public void threePlayersTakeTurnsOnOneGrid() {
		Screens.startSyncServer();
		props.setPrivacyConsent();
		String first = props.getPlayerName(0), second = props.getPlayerName(1), third = props.getPlayerName(2);
		MainMenuActivity menu = Screens.start(new Intent(context, MainMenuActivity.class));
		View players = menu.findViewById(R.id.playerNumberSelectorView);
		// Two taps on the increase button bring the game to three players, whose default names
		// were read above.
		players.findViewById(R.id.increaseImageButton).performClick();
		players.findViewById(R.id.increaseImageButton).performClick();
		menu.findViewById(R.id.startButton).performClick();

		PreGameActivity pre = Screens.next(menu);
		Screens.show(pre, "multi-01-pregame-1");
		// The first pre-game screen shows a 3 × 3 grid and a 1:30 time, with hints off in the
		// session read from the intent.
		assertEquals("3 × 3", text(pre, R.id.sizeTextView));
		assertEquals("1:30+", text(pre, R.id.timeTextView));
		assertEquals(Properties.HintMode.NEVER, state(pre).getHintSetting());
		assertNames(pre, new String[0], first, second, third);

		// Back asks; "no" keeps the screen.
		back(pre);
		// back gives the window focus and then sends the key. The negative button of the confirm
		// dialog must leave the screen open.
		AlertDialog finish = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.confirm_finish_multi), shadowOf(finish).getMessage().toString());
		finish.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.idleUntil(() -> !finish.isShowing());
		assertFalse(pre.isFinishing());

		// giveUpRound ends round one, so the second pre-game screen lists the first player above.
		pre = giveUpRound(pre);
		Screens.show(pre, "multi-02-pregame-2");
		assertNames(pre, new String[] {first}, second, third);

		// The shuffle swaps the two rounds left; the finished one stays above.
		Screens.tapMenuItem(pre, R.string.shuffle);
		// Only the two unplayed rounds swap; the finished first player stays above.
		assertNames(pre, new String[] {first}, third, second);

		// Renaming the current player stores the name under that player's own number.
		rename(pre, "Anna");
		assertEquals("Anna", text(pre, R.id.playerNameButton));
		// After the shuffle the current round belongs to the third player, so the name is stored
		// at index 2 and player 1 keeps the name it had.
		assertEquals("Anna", props.getPlayerName(2));
		assertEquals(second, props.getPlayerName(1));

		// Pause saves the session and opens the pause screen, whose resume returns here.
		Screens.tapMenuItem(pre, R.string.pause);
		// Pause finishes the pre-game screen and saves the session, whose current round already
		// carries the new name.
		assertTrue(pre.isFinishing());
		assertEquals("Anna", props.getSavedGame().getCurrentRound().getName());
		PauseActivity pause = Screens.next(pre);
		Screens.show(pause, "multi-03-pause");
		pause.findViewById(R.id.resumeButton).performClick();
		pre = Screens.next(pause);
		// Resuming takes the saved game, so none remains stored.
		assertNull(props.getSavedGame());
		assertNames(pre, new String[] {first}, "Anna", second);

		pre = giveUpRound(pre);
		Screens.show(pre, "multi-04-pregame-3");
		// Earlier names are listed nearest first, so the round just finished (Anna's) appears
		// above the first player's.
		assertNames(pre, new String[] {"Anna", first}, second);

		pre.findViewById(R.id.startButton).performClick();
		GameActivity game = Screens.next(pre);
		// On the last round, the left button leads to the results instead of another pre-game
		// screen.
		game.findViewById(R.id.leftButton).performClick();
		ResultActivity result = Screens.next(game);
		Screens.show(result, "multi-05-results");
		ViewGroup list = result.findViewById(R.id.highScoreListView);
		// Maps each row's name to its background colour so the check below ignores row order.
		Map<String, Integer> rows = new HashMap<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.put(((TextView) row.findViewById(R.id.nameTextView)).getText().toString(),
					((ColorDrawable) row.getBackground()).getColor());
		}
		Map<String, Integer> expected = new HashMap<>();
		// Each background is the colour of the round's position in play order: the first player 0,
		// Anna 1 and the second player 2.
		expected.put(first, color(0));
		expected.put("Anna", color(1));
		expected.put(second, color(2));
		assertEquals(expected, rows);
	}

	@Test
	public void reshuffleKeepsFinishedRoundsInPlace() {
		// Two advances make position 2 the current round. Each reshuffle may reorder positions 2
		// to 4, but positions 0 and 1 must stay as they were.
		GameState session = session(5);
		List<PuzzleState> before = new ArrayList<>(session.getRounds());
		session.advanceRound();
		session.advanceRound();
		for (int i = 0; i < 5; i++) {
			List<PuzzleState> previous = new ArrayList<>(session.getRounds());
			session.reshuffleRemaining(true);
			List<PuzzleState> after = session.getRounds();
			// With three rounds left, every call must give an order different from the previous
			// one, while still holding the same three rounds.
			assertNotEquals(previous, after);
			assertEquals(before.subList(0, 2), after.subList(0, 2));
			assertTrue(after.subList(2, 5).containsAll(before.subList(2, 5)));
		}
		// At the last round nothing is left to reorder.
		session.advanceRound();
		// After two more advances the fifth and last round is current, so a reshuffle has nothing
		// to reorder.
		session.advanceRound();
		List<PuzzleState> last = new ArrayList<>(session.getRounds());
		session.reshuffleRemaining(true);
		assertEquals(last, session.getRounds());
	}

	@Test
	public void renameAfterStartShuffleStoresTheRightPlayer() {
		String first = props.getPlayerName(0), second = props.getPlayerName(1);
		// With the shuffle setting on, a new game may start with the second player.
		props.putResBoolean(R.string.shufflePreferenceKey, true);
		// The shuffle setting is on, so a new session may start with either player.
		GameState session = session(2);
		// Builds up to 60 more sessions until the first round is player index 1. The assert below
		// fails if none of them starts with that player.
		for (int i = 0; i < 60 && session.getCurrentRound().index == 0; i++)
			session = session(2);
		assertEquals(1, session.getCurrentRound().index);

		Intent intent = new Intent(context, PreGameActivity.class);
		// The session is passed as the screen's extra, so the screen shows this exact order.
		intent.putExtra(BundleActivity.keyPrefixFor(PreGameActivity.class), session);
		PreGameActivity pre = Screens.start(intent);
		assertNames(pre, new String[0], second, first);
		rename(pre, "Bea");
		// Bea is stored at index 1, the player's own number, not at round position 0.
		assertEquals("Bea", props.getPlayerName(1));
		assertEquals(first, props.getPlayerName(0));
		// A later game, unshuffled, names its second round after the stored name.
		props.putResBoolean(R.string.shufflePreferenceKey, false);
		// An unshuffled two-player session names its second round from stored name 1, which is now
		// Bea.
		assertEquals("Bea", session(2).getRounds().get(1).getName());

		// Back, confirmed, finishes the screen.
		back(pre);
		// Confirming the back dialog's positive button finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(pre::isFinishing);
	}

	/**
	 * Builds a session on the 3-grid preset with the default time limit and hints off; players
	 * sets the number of rounds.
	 */
	private GameState session(int players) {
		return new GameState(context, new HashMap<>(), GridPresets.getBoard(3), GameSession.DEFAULT_TIME_LIMIT, 3,
				players, Properties.HintMode.NEVER, false);
	}

	/**
	 * Reads the session back from the intent extra the screen was started with.
	 */
	private static GameState state(Activity activity) {
		return (GameState) activity.getIntent().getSerializableExtra(BundleActivity.keyPrefixFor(activity.getClass()));
	}

	/**
	 * The base colour of the colour scheme for a given round position.
	 */
	private static int color(int round) {
		return UiUtils.getInstance().getColorScheme(round).baseColor;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Earlier players nearest first in grey, the current one and later ones in their round colours. */
	private static void assertNames(Activity pre, String[] earlier, String current, String... later) {
		// There are three slots above and three below. Unused slots must be empty, and only filled
		// ones have their colour checked.
		int[] over = {R.id.textViewOver1, R.id.textViewOver2, R.id.textViewOver3};
		int[] under = {R.id.textViewUnder1, R.id.textViewUnder2, R.id.textViewUnder3};
		for (int i = 0; i < over.length; i++) {
			TextView view = pre.findViewById(over[i]);
			assertEquals(i < earlier.length ? earlier[i] : "", view.getText().toString());
			if (i < earlier.length)
				assertEquals(GREY, view.getCurrentTextColor());
		}
		TextView name = pre.findViewById(R.id.playerNameButton);
		assertEquals(current, name.getText().toString());
		// The current name takes the colour at position earlier.length, and later names continue
		// from earlier.length + 1. For example, with one earlier player the current name is colour
		// 1 and the later ones are colours 2 and 3.
		assertEquals(color(earlier.length), name.getCurrentTextColor());
		for (int i = 0; i < under.length; i++) {
			TextView view = pre.findViewById(under[i]);
			assertEquals(i < later.length ? later[i] : "", view.getText().toString());
			if (i < later.length)
				assertEquals(color(earlier.length + 1 + i), view.getCurrentTextColor());
		}
	}

	/** Start, then give up through the game's corner button: the next pre-game screen opens. */
	private static PreGameActivity giveUpRound(PreGameActivity pre) {
		pre.findViewById(R.id.startButton).performClick();
		// Starting the round must finish the pre-game screen.
		assertTrue(pre.isFinishing());
		GameActivity game = Screens.next(pre);
		game.findViewById(R.id.leftButton).performClick();
		return Screens.next(game);
	}

	private static void rename(Activity pre, String name) {
		// Opens the name dialog from the name button, types into the dialog's EditText, confirms,
		// and waits until the dialog closes so the name is stored.
		pre.findViewById(R.id.playerNameButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> !dialog.isShowing());
	}

	/** The back key, once the window has focus as on a device. */
	private static void back(Activity activity) {
		// Focus is given first so the key goes through as on a device. A down event and an up
		// event make one press.
		activity.onWindowFocusChanged(true);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

}
