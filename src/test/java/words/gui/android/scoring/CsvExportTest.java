/*
 * Checks the exact CSV the store builds from two saved results, read back as UTF-8. The first
 * player name holds quotes and a comma to show each inner quote doubled. The second result, with 0
 * points and untracked time, shows the 0.00 ratio and a dash for the time. Rows end in CRLF, with
 * none after the last.
 */
package words.gui.android.scoring;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import words.gui.android.activities.GameInfo;
import words.gui.android.activities.hiscore.HighScoreListTest;

/** The CSV the high score screen exports: a header row, then every field quoted. */
@RunWith(RobolectricTestRunner.class)
public class CsvExportTest {

	/** The store outlives a test (WordsRepository is static): start from no results. */
	@Before
	public void clearScores() {
		HighScoreListTest.store().deleteAllScores();
	}

	@Test
	public void csvHasHeaderAndQuotesEveryField() {
		// Worked through: 83456 ms prints as 0:01:23, the part below a second dropped, and 3
		// points of 9 gives the 33.33 ratio.
		HighScoreListTest.play(2, null, "Kis \"Pali\", ifj.", 3, 83456);
		HighScoreListTest.play(4, new GameInfo(60, false), "Anna", 0, -1);
		// The stored date texts are read back and put into the expected rows, since they depend on
		// when the test runs.
		List<DatedResult> stored = HighScoreListTest.store().getRecentResults(1);

		String csv = new String(HighScoreListTest.store().createCsv(RuntimeEnvironment.getApplication()),
				StandardCharsets.UTF_8);

		assertEquals("\"Dátum\",\"Tábla\",\"Időkorlát\",\"Név\",\"Pont\",\"Összes pont\",\"Arány\",\"Idő\"\r\n"
				+ "\"" + stored.get(0).dateText + "\",\"2 × 2\",\"∞\",\"Kis \"\"Pali\"\", ifj.\",\"3\",\"9\",\"33.33\",\"0:01:23\"\r\n"
				+ "\"" + stored.get(1).dateText + "\",\"4 × 4\",\"1:00\",\"Anna\",\"0\",\"9\",\"0.00\",\"-\"", csv);
	}
}
