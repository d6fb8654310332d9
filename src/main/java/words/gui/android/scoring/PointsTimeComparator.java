/*
 * Orders results by points, highest first, then by time, fastest first with untimed results last,
 * then by row id, so distinct rows never compare equal.
 */
package words.gui.android.scoring;

import java.util.Comparator;

public class PointsTimeComparator implements Comparator<Result> {
    @Override
    public int compare(Result o1, Result o2) {
        if (o1.points == o2.points) {
            return (o1.timeMillis == o2.timeMillis)
                    ? Long.compare(o1.rowId, o2.rowId)
                    : compareTime(o1, o2);
        } else {
            // Higher points sort first: 10 against 8 returns -1, placing the 10 before.
            return (o1.points < o2.points) ? 1 : -1;
        }
    }

    // results without a time (-1) go last
    int compareTime(Result o1, Result o2) {
        // Only reached with unequal times, so at most one side is -1.
        if (o1.timeMillis == -1) return 1;
        if (o2.timeMillis == -1) return -1;
        return (o1.timeMillis < o2.timeMillis) ? -1 : 1;
    }
}
