package c.a.a.a.d;

import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the chart library's chart data, under the name the code uses: the data sets, and
 * s(boolean) whether each bar's value is written on it.
 */
public class h<T extends c.a.a.a.g.b.a_2> {

    private final List<T> sets;
    private boolean drawValues = true;

    @SafeVarargs
    public h(T... sets) {
        this.sets = Arrays.asList(sets);
    }

    public List<T> getSets() {
        return sets;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public void s(boolean drawValues) {
        this.drawValues = drawValues;
    }

    /**
     * Whether a touched bar is highlighted; the stand-in chart takes no touch, so nothing changes.
     */
    public void t(boolean highlight) {
    }
}
