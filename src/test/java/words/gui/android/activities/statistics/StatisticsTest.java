/*
 * Checks the statistics screen reached from the high score menu, and the per-day counts
 * RecentGameStats builds from stored results. Results are saved through HighScoreListTest's
 * helpers into a store that persists across tests, so each test begins by deleting all scores. The
 * second test rewrites each saved row's date and switches both the default time zone and the
 * store's date format to UTC, so day boundaries fall at a known midnight.
 */
package words.gui.android.activities.statistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import words.gui.android.R;
import words.gui.android.Screens;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.hiscore.HighScoreListActivity;
import words.gui.android.activities.hiscore.HighScoreListTest;
import words.gui.android.scoring.DictionaryStore;

/** Statistics: opened from the high score screen's slide-in menu, counted from the stored results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest {

	/** The store outlives a test (WordsRepository is static): start from no results. */
	@Before
	public void clearScores() {
		HighScoreListTest.store().deleteAllScores();
	}

	@Test
	public void statisticsFromHighScoreMenu() {
		// The two plays sharing the first argument and limit count as one mode with 2 games; the
		// other two plays count 1 each.
		HighScoreListTest.play(3, HighScoreListTest.LIMIT, "Anna", 5, 61000);
		HighScoreListTest.play(3, HighScoreListTest.LIMIT, "Béla", 7, 61000);
		HighScoreListTest.play(4, new GameInfo(60, false), "Anna", 5, 61000);
		HighScoreListTest.play(424, HighScoreListTest.LIMIT, "Cili", 5, 61000);
		HighScoreListActivity scores = HighScoreListTest.openHighScores(0);
		Screens.tapMenuItem(scores, R.string.title_activity_statistics);
		StatisticsActivity stats = Screens.next(scores);

		String texts = Screens.show(stats, "statistics");
		// The whole mode table is matched: one line per mode, its label then its game count.
		assertTrue(texts, texts.contains("[4 × 4 - 1:00    1\n4×4 A - 1:30+    1\n3 × 3 - 1:30+    2\n]"));
	}

	/** Stores a game dated the given days and seconds after today's midnight. */
	private static void playAt(GregorianCalendar midnight, int days, int seconds) {
		// The new row's id lets its stored date be overwritten with the wanted moment.
		long rowId = HighScoreListTest.play(3, HighScoreListTest.LIMIT, "Anna", 5, 61000);
		// Cloned so every call offsets from the same midnight instead of from the previous call's
		// date.
		GregorianCalendar date = (GregorianCalendar) midnight.clone();
		date.add(Calendar.DAY_OF_MONTH, days);
		date.add(Calendar.SECOND, seconds);
		ContentValues values = new ContentValues();
		// Written through the store's own format, so it reads back the way the store parses dates.
		values.put("date", DictionaryStore.dateFormat.format(date.getTime()));
		HighScoreListTest.store().getWritableDatabase().update("results", values, "_id = ?",
				new String[] { String.valueOf(rowId) });
	}

	@Test
	public void dayBucketsAtMidnightEdges() {
		// The old default is kept so the finally block can restore it for other tests.
		TimeZone zone = TimeZone.getDefault();
		TimeZone utc = TimeZone.getTimeZone("UTC");
		TimeZone.setDefault(utc);
		// The format keeps its own zone, so it is switched too; otherwise dates would be written
		// in the old zone while midnight is computed in UTC.
		DictionaryStore.dateFormat.setTimeZone(utc);
		try {
			GregorianCalendar midnight = new GregorianCalendar();
			midnight.set(Calendar.HOUR_OF_DAY, 0);
			midnight.set(Calendar.MINUTE, 0);
			midnight.set(Calendar.SECOND, 0);
			midnight.set(Calendar.MILLISECOND, 0);
			// Traced into buckets of days before today: 0:00 today goes to bucket 0, one second
			// earlier and 0:00 yesterday to bucket 1, one second before that to bucket 2, 29 days
			// back to bucket 29, and 30 days back to no bucket.
			playAt(midnight, 0, 0);
			playAt(midnight, 0, -1);
			playAt(midnight, -1, 0);
			playAt(midnight, -1, -1);
			playAt(midnight, -29, 0);
			playAt(midnight, -30, 0);

			RecentGameStats stats = new RecentGameStats(RuntimeEnvironment.getApplication());

			int[] expected = new int[30];
			expected[0] = 1;
			expected[1] = 2;
			expected[2] = 1;
			expected[29] = 1;
			assertArrayEquals(expected, stats.getDayCounts());
			// The game before the last bucket is left out of the chart only.
			assertEquals(Integer.valueOf(6), stats.getModeCounts().get(new GameModeKey(3, HighScoreListTest.LIMIT)));
		} finally {
			// Restored even when an assertion fails, so later tests run in the original zone.
			TimeZone.setDefault(zone);
			DictionaryStore.dateFormat.setTimeZone(zone);
		}
	}
}
