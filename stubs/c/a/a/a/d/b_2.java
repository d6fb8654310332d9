package c.a.a.a.d;

import java.util.List;

import c.a.a.a.g.b.a_2;

/**
 * Stands in for the chart library's bar data set, under the name the code uses: its entries. The
 * label would name the set in a legend, which the stand-in chart does not draw.
 */
public class b_2 implements a_2 {

    private final List<c_2> entries;

    public b_2(List<c_2> entries, String label) {
        this.entries = entries;
    }

    @Override
    public List<c_2> getEntries() {
        return entries;
    }
}
