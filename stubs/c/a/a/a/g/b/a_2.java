package c.a.a.a.g.b;

import java.util.List;

import c.a.a.a.d.c_2;

/**
 * Stands in for the chart library's bar data set type, under the name the code uses: the entries
 * a chart draws.
 */
public interface a_2 {

    List<c_2> getEntries();
}
