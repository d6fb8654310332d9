/*
 * Fixed-hue generator with hue -1; the no-argument form is non-flat.
 */
package words.gui.android.util;

public class DefaultGrid extends FixedHueGenerator {

    public DefaultGrid(boolean flat) {
        super(-1.0F, flat);
    }

    public DefaultGrid() {
        this(false);
    }
}
