package words.gui.android.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.veltedor.Language;
import app.veltedor.PrefixIndex;
import words.grid.CharGrid;
import words.grid.MoveHistory;
import words.gui.android.AppConfig;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.game.GameState;
import words.gui.android.util.Properties;
import words.gui.android.util.ToggleHelper;

/**
 * DictionaryStore's high-score order for each SortOrder, and ToggleHelper's four cases against the
 * changes the store records.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoringRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DictionaryStore store = new DictionaryStore(app);
	private final Language dictionary = AppConfig.createDictionary(new PrefixIndex());

	/** Stores a one-round game: points of total (two-letter words, 1 each), in millis (-1: untracked). */
	private void save(String name, int points, int total, long millis) {
		Map<String, List<MoveHistory>> words = new HashMap<>();
		for (int i = 0; i < total; i++)
			words.put("a" + (char) ('a' + i), null);
		GameState game = new GameState(app, words, new CharGrid(4), new GameInfo(60, false), 2, 1,
				Properties.HintMode.NEVER, false);
		game.getRounds().get(0).setName(name);
		store.saveResult(game, game.updateCurrentRound(new HashSet<>(), points, new HashSet<>(), millis));
	}

	private List<String> order(SortOrder sortOrder) {
		List<String> names = new ArrayList<>();
		for (Result result : store.getHighScores(4, new GameInfo(60, false), sortOrder))
			names.add(result.getPosition() + result.getName());
		return names;
	}

	@Test
	public void eachSortOrderRanksTheResults() {
		save("A", 2, 4, 40000);
		save("B", 4, 8, 30000);
		save("C", 4, 8, -1);
		save("D", 3, 10, 10000);
		save("E", 1, 2, 30000);
		save("F", 1, 2, 30000);

		// Ratio first (all but D at 50 %), then time (untracked last), then points, then age.
		assertEquals(List.of("1B", "2E", "3F", "4A", "5C", "6D"), order(SortOrder.RATIO_TIME_POINTS));
		// Ratio, then points, then time.
		assertEquals(List.of("1B", "2C", "3A", "4E", "5F", "6D"), order(SortOrder.RATIO_POINTS_TIME));
		// Points, then time.
		assertEquals(List.of("1B", "2C", "3D", "4A", "5E", "6F"), order(SortOrder.POINTS_TIME));
	}

	private Boolean toggle(String word, boolean accepted, boolean selected) {
		return ToggleHelper.toggle(word, accepted, selected, store, dictionary);
	}

	private void assertState(String word, boolean inDictionary, ChangeKind change) {
		assertEquals(word, inDictionary, dictionary.isWord(word));
		assertEquals(word, change == ChangeKind.ADD, store.hasChange(word, ChangeKind.ADD));
		assertEquals(word, change == ChangeKind.DELETE, store.hasChange(word, ChangeKind.DELETE));
	}

	@Test
	public void toggleRecordsAndCancelsChanges() {
		dictionary.addWord("alma");

		// Accepted, deselected: a deletion is recorded and the word leaves the dictionary.
		assertTrue(toggle("alma", true, false));
		assertState("alma", false, ChangeKind.DELETE);
		assertEquals(List.of("alma"), store.getWords(ChangeKind.DELETE, true));
		// Accepted, selected again: the pending deletion is cancelled, the word is back; then
		// there is nothing to change.
		assertFalse(toggle("alma", true, true));
		assertState("alma", true, null);
		assertNull(toggle("alma", true, true));
		assertState("alma", true, null);

		// Not accepted, selected: an addition is recorded and the word joins the dictionary.
		assertTrue(toggle("körte", false, true));
		assertState("körte", true, ChangeKind.ADD);
		// Not accepted, deselected again: the pending addition is cancelled, the word leaves.
		assertFalse(toggle("körte", false, false));
		assertState("körte", false, null);
		assertNull(toggle("körte", false, false));
		assertState("körte", false, null);

		// Deselecting an accepted word whose addition is pending cancels the addition.
		toggle("szilva", false, true);
		assertFalse(toggle("szilva", true, false));
		assertState("szilva", false, null);
		// Selecting a word whose deletion is pending cancels the deletion.
		dictionary.addWord("eper");
		toggle("eper", true, false);
		assertFalse(toggle("eper", false, true));
		assertState("eper", true, null);
	}
}
