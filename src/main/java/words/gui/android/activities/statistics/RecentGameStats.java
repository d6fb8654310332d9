/*
 * Counts the recent game results once, in the constructor, in two ways: per game mode (preset plus
 * GameInfo) in a map, and per calendar day in an array indexed by days before today. Both
 * structures are returned as they are, so callers see the stored counts directly.
 */
package words.gui.android.activities.statistics;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import words.gui.android.WordsRepository;
import words.gui.android.activities.GameInfo;
import words.gui.android.scoring.DatedResult;

public class RecentGameStats {

    /**
     * Index n counts games n days before today; a length of 30 covers today and the 29 days before
     * it.
     */
    private final int[] dayCounts;
    private final Map<GameModeKey, Integer> modeCounts;
    private final GregorianCalendar calendar;

    private final int total;

    public RecentGameStats(Context context) {
        dayCounts = new int[30];
        modeCounts = new HashMap<>();
        calendar = new GregorianCalendar();

        // Truncating to local midnight makes every bucket a whole calendar day; without it, bucket
        // 0 would mean the last 24 hours.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        List<DatedResult> results = WordsRepository.getInstance(context).getStore().getRecentResults(31);
        total = results.size();

        for (DatedResult result: results) {
            GameModeKey key = new GameModeKey(result.presetId,
                    new GameInfo(result.timeLimitSeconds, result.addDuringGame));

            Integer count = modeCounts.get(key);

            if (count == null)
                modeCounts.put(key, 1);
            else
                modeCounts.put(key, count+1);

            // Bucket 0 holds today's games, bucket n the games from n days before today.
            long diff = calendar.getTimeInMillis() - result.getDate().getTime();
            int days;

            // Results at or after midnight today, including future timestamps, go to bucket 0.
            // Example: 2 h or 24 h (yesterday's midnight) before midnight gives 1 + 0 = 1, and 25 h
            // before gives 1 + 1 = 2.
            if (diff <= 0)
                days = 0;
            else
                days = 1 + (int) TimeUnit.DAYS.convert(diff - 1, TimeUnit.MILLISECONDS);

            // Results 30 or more days back get no bar, but they were already counted in modeCounts
            // above.
            if (days >= dayCounts.length)
                continue;

            dayCounts[days]++;
        }
    }

    public Map<GameModeKey, Integer> getModeCounts() {
        return modeCounts;
    }

    public int[] getDayCounts() {
        return dayCounts;
    }

}
