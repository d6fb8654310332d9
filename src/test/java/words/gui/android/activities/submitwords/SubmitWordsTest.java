/*
 * Exercises the word submission screen reached from the results screen, whose rows toggle words in
 * the shared dictionary and record pending changes in the store. setUp starts the sync server and
 * builds a grid whose words fill the map. open plays a one-round game to the results screen and
 * follows its send button, while offered and rowOf read and reach the list rows. Toggles change
 * the repository's shared dictionary, so tearDown resets the repository after each test.
 */
package words.gui.android.activities.submitwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.veltedor.Language;
import words.grid.CharGrid;
import words.grid.MoveHistory;
import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.WordsRepository;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.game.GameState;
import words.gui.android.activities.result.ResultActivity;
import words.gui.android.activities.result.ResultScreenTest;
import words.gui.android.scoring.ChangeKind;
import words.gui.android.scoring.DictionaryStore;
import words.gui.android.util.Properties;
import words.gui.android.util.ToggleHelper;
import words.gui.android.util.UiUtils;

/**
 * The submit words screen, opened by the results screen's send button after the last round.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmitWordsTest {

	/**
	 * Passed to newGrid in setUp and read afterwards for the grid's words, which are its keys.
	 */
	private final Map<String, List<MoveHistory>> words = new HashMap<>();
	private CharGrid grid;
	private DictionaryStore store;
	private Language dictionary;

	@Before
	public void setUp() {
		Screens.startSyncServer();
		grid = ResultScreenTest.newGrid(words);
		// Taken from the same repository instance the checks rely on: a toggle made on the screen
		// shows up in this dictionary and store.
		store = WordsRepository.getInstance(RuntimeEnvironment.getApplication()).getStore();
		dictionary = WordsRepository.getInstance(RuntimeEnvironment.getApplication()).getDictionary();
	}

	/** The toggles changed the shared dictionary; the next user loads it afresh. */
	@After
	public void tearDown() {
		WordsRepository.reset();
	}

	/** Finishes a one-round game with the typed words unaccepted and opens its word list. */
	private SubmitWordsActivity open(String... typed) {
		GameState s = new GameState(RuntimeEnvironment.getApplication(), words, grid, new GameInfo(60, false), 3, 1,
				Properties.HintMode.NEVER, false);
		// The typed words go in as a set of their own, and the last argument is a set holding just
		// the first grid word.
		ResultActivity results = ResultScreenTest.open(ResultScreenTest.finish(s, new int[]{3},
				new HashSet<>(Arrays.asList(typed)), Collections.singleton(words.keySet().iterator().next())));
		results.findViewById(R.id.sendWordsButton).performClick();
		SubmitWordsActivity screen = Screens.next(results);
		// Window focus is signalled directly before the rows are read.
		screen.onWindowFocusChanged(true);
		return screen;
	}

	private static List<String> offered(SubmitWordsActivity screen) {
		ListView list = screen.findViewById(R.id.wordsListView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			WordRow row = (WordRow) list.getItemAtPosition(i);
			// Header rows give their text; word rows give the word, with " -" added when
			// unselected, e.g. "xyzq -".
			rows.add(row.header != null ? row.header : row.word + (row.selected ? "" : " -"));
		}
		return rows;
	}

	private static View rowOf(ListView list, String word) {
		for (int i = 0; i < list.getCount(); i++)
			if (word.equals(((WordRow) list.getItemAtPosition(i)).word)) {
				// ListView only has child views for visible positions, so the row is scrolled into
				// view and laid out first; the child index is then taken relative to the first
				// visible position.
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		// A word with no row fails the test, with the word as its message.
		throw new AssertionError(word);
	}

	@Test
	public void togglesAndSubmitsWords() {
		SubmitWordsActivity screen = open("xyzq");
		Screens.show(screen, "12-submit-words");
		ListView list = screen.findViewById(R.id.wordsListView);
		// Position 1 is the first row after the accepted-words header, so it holds a grid word.
		String gridWord = ((WordRow) list.getItemAtPosition(1)).word;

		// A found word toggled off proposes its deletion, a typed one toggled on its addition.
		rowOf(list, gridWord).findViewById(R.id.wordLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, rowOf(list, gridWord).findViewById(R.id.wordCheckedImageView).getVisibility());
		assertFalse(dictionary.isWord(gridWord));
		rowOf(list, "xyzq").findViewById(R.id.wordLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View row = rowOf(list, "xyzq");
		assertEquals(View.VISIBLE, row.findViewById(R.id.wordCheckedImageView).getVisibility());
		assertTrue(dictionary.isWord("xyzq"));
		assertEquals(Arrays.asList(Arrays.asList("xyzq"), Arrays.asList(gridWord)),
				Arrays.asList(store.getWords(ChangeKind.ADD, true), store.getWords(ChangeKind.DELETE, true)));
		Screens.show(screen, "13-submit-words-toggled");

		// Preview searches the word.
		row.findViewById(R.id.searchButton).performClick();
		// The preview starts a view intent whose URL carries the word as its as_epq parameter.
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString(), web.getDataString().contains("as_epq=xyzq&"));

		// Submit sends both; the server's "OK" marks the sent ones, which leaves none pending.
		screen.findViewById(R.id.submitButton).performClick();
		// The screen finishes at once while sending goes on, so the test idles until both pending
		// lists are empty.
		assertTrue(screen.isFinishing());
		Screens.idleUntil(() -> store.getWords(ChangeKind.ADD, true).isEmpty() && store.getWords(ChangeKind.DELETE, true).isEmpty());
		assertFalse(store.canSubmit("xyzq") || store.canSubmit(gridWord));
		// The sent addition is still listed by the one-argument query, even though the pending
		// list is empty.
		assertEquals(Arrays.asList("xyzq"), store.getWords(ChangeKind.ADD));
	}

	/**
	 * Offered: every word of the grid, and the typed words that are long enough and either unknown
	 * or awaiting addition. Rows start as the dictionary has them. Back, with auto-send on, sends
	 * the pending changes.
	 */
	@Test
	public void offersGridAndUnknownTypedWords() {
		List<String> all = new ArrayList<>(words.keySet());
		String deleted = all.get(0);
		// Before opening, the first grid word is deselected, which records its deletion, and qqqq
		// is selected, which records its addition, so rows must start in those states.
		ToggleHelper.toggle(deleted, true, false, store, dictionary);
		ToggleHelper.toggle("qqqq", false, true, store, dictionary);

		// Of the typed words, xy is too short and ablak is not unknown, so neither is offered;
		// qqqq stays as a pending addition and xyzq as unknown.
		SubmitWordsActivity screen = open("xyzq", "xy", "qqqq", "ablak");
		// Sorted with the app's collator so the expected order matches the row order.
		Collections.sort(all, UiUtils.getInstance().getCollator());
		List<String> expected = new ArrayList<>();
		expected.add(screen.getString(R.string.accepted_words));
		for (String w : all)
			expected.add(w.equals(deleted) ? w + " -" : w);
		// Unaccepted words follow their header: qqqq shows selected since its addition is pending,
		// and xyzq shows unselected.
		expected.addAll(Arrays.asList(screen.getString(R.string.unaccepted_words), "qqqq", "xyzq -"));
		assertEquals(expected, offered(screen));

		// Auto-send is on, which is what makes back send the two pending changes.
		assertTrue(Properties.getInstance(screen).isAutoSendDictFeedback());
		screen.onBackPressed();
		Screens.idleUntil(() -> store.getWords(ChangeKind.ADD, true).isEmpty() && store.getWords(ChangeKind.DELETE, true).isEmpty());
		assertFalse(store.canSubmit("qqqq") || store.canSubmit(deleted));
		assertTrue(screen.isFinishing());
	}
}
