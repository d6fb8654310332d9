package c.a.a.a.d;

/**
 * Stands in for the chart library's bar chart data, under the name the code uses.
 */
public class a_2 extends h<c.a.a.a.g.b.a_2> {

    public a_2(c.a.a.a.g.b.a_2... sets) {
        super(sets);
    }
}
