/*
 * Orders by ratio, highest first, then by time with untimed results last, then by points, highest
 * first, and finally by row id.
 */
package words.gui.android.scoring;

public class RatioTimePointsComparator extends PointsTimeComparator {
    @Override
    public int compare(Result o1, Result o2) {
        // The arguments are swapped so that the higher ratio sorts first.
        int cmp = Double.compare(o2.getRatio(), o1.getRatio());
        return cmp == 0
                ? (o1.timeMillis == o2.timeMillis)
                ? (o1.points == o2.points)
                ? Long.compare(o1.rowId, o2.rowId)
                : ((o1.points < o2.points) ? 1 : -1)
                : compareTime(o1, o2)
                : cmp;
    }
}
