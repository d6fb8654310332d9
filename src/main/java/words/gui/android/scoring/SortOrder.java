/*
 * Named result orderings, each holding a single comparator instance shared by every sort that uses
 * it.
 */
package words.gui.android.scoring;

import java.util.Comparator;

public enum SortOrder {
    RATIO_TIME_POINTS(new RatioTimePointsComparator()),
    RATIO_POINTS_TIME(new RatioPointsTimeComparator()),
    POINTS_TIME(new PointsTimeComparator());

    public final Comparator<Result> comparator;

    SortOrder(Comparator<Result> comparator) {
        this.comparator = comparator;
    }
}
