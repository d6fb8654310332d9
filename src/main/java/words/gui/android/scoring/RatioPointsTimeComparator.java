/*
 * Orders by the points/total ratio, highest first, falling back to the points-then-time order on
 * equal ratios.
 */
package words.gui.android.scoring;

public class RatioPointsTimeComparator extends PointsTimeComparator {
    @Override
    public int compare(Result o1, Result o2) {
        int cmp = Double.compare(o2.getRatio(), o1.getRatio());
        return cmp == 0 ? super.compare(o1, o2) : cmp;
    }
}
