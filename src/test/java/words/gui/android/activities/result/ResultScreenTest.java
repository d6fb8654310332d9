/*
 * Tests the result screen with sessions built the way a finished game leaves them. newGrid fills a
 * 4 x 4 board and records its words, finish plays each round by updating it, saving its result to
 * the store and advancing, and open starts ResultActivity with the session and gives it window
 * focus. The first test checks score rows, renaming, the coloured word list, tapping a word to
 * show its path and search it, and the switch to every result for the grid size and time. The
 * second counts AdManager log entries to check how often interstitials are requested. tapWord and
 * colourOf find a word in the list's text by the spaces around it.
 */
package words.gui.android.activities.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import words.grid.CharGrid;
import words.grid.MoveHistory;
import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.WordsRepository;
import words.gui.android.activities.BundleActivity;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.game.GameState;
import words.gui.android.scoring.Result;
import words.gui.android.scoring.SortOrder;
import words.gui.android.util.GridPresets;
import words.gui.android.util.Properties;
import words.gui.android.util.UiUtils;

/**
 * The results screen, reached as GameActivity reaches it after the last round: each round is
 * updated and stored, then ResultActivity starts with the session as its extra.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultScreenTest {

	/** A 4 x 4 grid filled as GameStartThread fills it, with the words on it in wordIndex. */
	public static CharGrid newGrid(Map<String, List<MoveHistory>> wordIndex) {
		Application app = RuntimeEnvironment.getApplication();
		Properties.getInstance(app).setPrivacyConsent();
		WordsRepository.reset();
		return WordsRepository.getInstance(app).getGridFiller().generateBest(GridPresets.getBoard(4), null, 1500L, 3, wordIndex);
	}

	/** Plays the rounds to their end as GameActivity.endGame does; round i finds found[i]. */
	public static GameState finish(GameState s, int[] scores, Set<String> typed, Set<String>... found) {
		// Round r gets found[r], scores[r] and a time of 30000 + 1000·r ms, so round 0 takes 30 s
		// and round 1 takes 31 s. found and typed are copied, so the caller's sets are not
		// modified.
		for (int r = 0; r < found.length; r++) {
			s.updateCurrentRound(new HashSet<>(found[r]), scores[r], new HashSet<>(typed), 30000 + r * 1000);
			WordsRepository.getInstance(RuntimeEnvironment.getApplication()).getStore().saveResult(s, s.getCurrentRound());
			// No advance follows the last round, so the session ends with the last round current.
			if (s.hasNextRound())
				s.advanceRound();
		}
		return s;
	}

	public static ResultActivity open(GameState s) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
		intent.putExtra(BundleActivity.keyPrefixFor(ResultActivity.class), s);
		ResultActivity results = Screens.start(intent);
		results.onWindowFocusChanged(true);
		return results;
	}

	private static GameState game(Map<String, List<MoveHistory>> words, CharGrid grid, GameInfo time, int rounds) {
		return new GameState(RuntimeEnvironment.getApplication(), words, grid, time, 3, rounds, Properties.HintMode.NEVER, false);
	}

	/**
	 * Pads both the text and the word with spaces so that only a whole word matches, not part of a
	 * longer one. Because one space is prepended, the returned index is the word's start in the
	 * unpadded text, or -1 if the word is missing.
	 */
	private static int at(CharSequence text, String word) {
		return (" " + text + " ").indexOf(" " + word + " ");
	}

	private static void tapWord(TextView v, String word) {
		Layout l = v.getLayout();
		int start = at(v.getText(), word), line = l.getLineForOffset(start);
		// Aims 3 px right of the word's first character and halfway down its line. The padding
		// turns layout coordinates into view coordinates.
		float x = l.getPrimaryHorizontal(start) + v.getTotalPaddingLeft() + 3;
		float y = (l.getLineTop(line) + l.getLineBottom(line)) / 2f + v.getTotalPaddingTop();
		long t = SystemClock.uptimeMillis();
		// A down event and an up event 50 ms apart make a tap, and idling the looper then runs
		// whatever the tap posted.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The colour the word's span writes its label in. */
	private static int colourOf(TextView v, String word) {
		// Takes the first WordCellSpan over the word. It calls getSize and then draws into a
		// scratch bitmap with a fresh Paint, and reads the colour the span left on that Paint.
		Spanned text = (Spanned) v.getText();
		int start = at(text, word), end = start + word.length();
		WordCellSpan span = text.getSpans(start, end, WordCellSpan.class)[0];
		Paint paint = new Paint();
		span.getSize(paint, text, start, end, null);
		span.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)), text, start, end, 0, 0, 30, 40, paint);
		return paint.getColor();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void finishedGameShowsScoresAndWords() {
		Application app = RuntimeEnvironment.getApplication();
		Map<String, List<MoveHistory>> words = new HashMap<>();
		CharGrid grid = newGrid(words);
		// High scores sort by points, then time, which orders the round rows below.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("highScoreSorting", SortOrder.POINTS_TIME.name()).commit();
		GameInfo time = new GameInfo(90, false);
		// An earlier game on the same grid size and time: fewer points, a far higher ratio.
		Map<String, List<MoveHistory>> few = new HashMap<>(Map.of("ab", List.of(), "cd", List.of()));
		// This earlier 90 s game is the one later listed with the score 1/2.
		finish(game(few, new CharGrid(4), time, 1), new int[]{1}, new HashSet<>(), few.keySet());
		// One with another time limit, not listed.
		finish(game(few, new CharGrid(4), new GameInfo(60, false), 1), new int[]{1}, new HashSet<>(), few.keySet());

		List<String> all = new ArrayList<>(words.keySet());
		Set<String> both = new HashSet<>(all.subList(0, 2));
		Set<String> second = new HashSet<>(all.subList(0, 3));
		// Round 1 finds the first two words for 10 points, and round 2 the first three for 11.
		GameState s = finish(game(words, grid, time, 2), new int[]{10, 11}, new HashSet<>(), both, second);
		// The third word is found only by round 2, and the fourth by neither round.
		String onlySecond = all.get(2), none = all.get(3);

		ResultActivity a = open(s);
		String shown = Screens.show(a, "09-results");
		assertTrue(shown, shown.contains("[4 × 4]") && shown.contains("[1:30]"));

		// A game of rounds opens with its own rows, sorted as set, in the rounds' colours.
		ListView list = a.findViewById(R.id.highScoreListView);
		// Only this game's two rounds are listed. Round 2, with 11 points, is ahead of round 1's
		// 10, and its 0:00:31 comes from finish's 31000.
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals(Arrays.asList(s.getRounds().get(1).getName(), "11/" + s.getTotalBaseScore(),
				((Result) list.getItemAtPosition(0)).getPercentText(), "0:00:31"), Arrays.asList(text(row, R.id.nameTextView),
				text(row, R.id.scoreTextView), text(row, R.id.ratioTextView), text(row, R.id.timeTextView)));
		// Row i has colour scheme 1 - i, so round 2's colour comes first and round 1's second.
		for (int i = 0; i < 2; i++)
			assertEquals(UiUtils.getInstance().getColorScheme(1 - i).baseColor,
					((ColorDrawable) list.getChildAt(i).getBackground()).getColor());

		// Tapping one of them renames it.
		list.performItemClick(row, 0, 0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Bea");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bea", text(list.getChildAt(0), R.id.nameTextView));
		assertEquals("Bea", WordsRepository.getInstance(app).getStore()
				.getHighScores(4, time, SortOrder.POINTS_TIME).get(0).getName());
		Screens.show(a, "10-results-renamed");

		// All the grid's words in order, coloured by the rounds that found them.
		TextView wordList = a.findViewById(R.id.allWordsTextView);
		// The word list is every grid word sorted by the app's collator and joined by two spaces.
		assertEquals(String.join("  ", new TreeSet<>(UiUtils.getInstance().getCollator()) {{ addAll(all); }}),
				wordList.getText().toString());
		// A word both rounds found is drawn in white, a word only round 2 found in that round's
		// colour, and an unfound word in grey.
		assertEquals(0xffffffff, colourOf(wordList, all.get(0)));
		assertEquals(UiUtils.getInstance().getColorScheme(1).baseColor, colourOf(wordList, onlySecond));
		assertEquals(0xff909090, colourOf(wordList, none));

		// A tapped word shows the field with its path; search looks it up; a second tap returns.
		View search = a.findViewById(R.id.searchButton);
		// Search is enabled only while a tapped word's path is shown.
		assertFalse(search.isEnabled());
		tapWord(wordList, onlySecond);
		assertFalse(a.isFieldHidden());
		assertEquals(View.GONE, a.findViewById(R.id.listViewContainer).getVisibility());
		// The saved state holds the tapped word's path under the screen's key prefix plus
		// .cellUsage, and it matches the first path recorded for that word.
		Bundle state = new Bundle();
		a.onSaveInstanceState(state);
		assertEquals(words.get(onlySecond).get(0).encode(), ((MoveHistory) state.getSerializable(
				BundleActivity.keyPrefixFor(ResultActivity.class) + ".cellUsage")).encode());
		Screens.show(a, "11-results-word");
		search.performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The search URL carries the word in its as_epq parameter. A second tap on the same word
		// hides the field again.
		assertTrue(web.getDataString(), web.getDataString().contains("as_epq=" + onlySecond + "&"));
		tapWord(wordList, onlySecond);
		assertTrue(a.isFieldHidden());
		assertFalse(search.isEnabled());

		// The list-mode button switches to every result of this grid size and time.
		a.findViewById(R.id.listModeButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(3, list.getCount());
		assertEquals(Arrays.asList("Bea", "1/2"), Arrays.asList(text(list.getChildAt(0), R.id.nameTextView),
				text(list.getChildAt(2), R.id.scoreTextView)));
	}

	/** A game of one round asks for an interstitial after every 4th timed and every 2nd untimed game. */
	@Test
	public void singleRoundGamesPaceInterstitials() {
		Map<String, List<MoveHistory>> words = new HashMap<>();
		CharGrid grid = newGrid(words);
		List<Integer> asked = new ArrayList<>();
		// The game count is incremented before each game. Game 1 has no time limit, and games 2
		// and 3 have a 60 s one.
		for (int games = 1; games <= 3; games++) {
			Properties.getInstance(RuntimeEnvironment.getApplication()).incrementNumberOfGames();
			GameInfo time = games == 1 ? null : new GameInfo(60, true);
			open(finish(game(words, grid, time, 1), new int[]{5}, new HashSet<>(), words.keySet()));
			// The running total of AdManager log entries is recorded after each game, and it rises
			// only when an interstitial is requested.
			asked.add(ShadowLog.getLogsForTag("AdManager").size());
		}
		// Game 1 (untimed) asks, 2 (timed) does not, 3 (timed) asks.
		assertEquals(Arrays.asList(1, 1, 2), asked);
	}
}
