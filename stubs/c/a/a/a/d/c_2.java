package c.a.a.a.d;

/**
 * Stands in for the chart library's bar entry, under the name the code uses: a value y at
 * position x.
 */
public class c_2 {

    public final float x;
    public final float y;

    public c_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
