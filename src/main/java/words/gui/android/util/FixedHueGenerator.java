/*
 * Background blocks hued near one fixed base hue, with random brightness that dims toward later
 * rows.
 */
package words.gui.android.util;

public class FixedHueGenerator extends BackgroundDrawer {

    protected float baseHue;

    public FixedHueGenerator(float baseHue, boolean flat) {
        super(flat);
        this.baseHue = baseHue;
    }

    @Override
    protected float getHue(int ignore, int row) {
        // A negative base hue is returned unchanged, with no jitter.
        if(baseHue < 0) {
            return baseHue;
        }
        else {
            // The offset is -10 at row 0 and spans -10 to +10 at row blockRows; base 5 at row 0
            // gives -5, which the next line wraps to 355.
            float hue = baseHue + random.nextFloat() * 20 * row / blockRows - 10;
            hue = hue < 0 ? 360 + hue : hue;
            return hue % 360;
        }
    }

    @Override
    protected float getBrightness(int col, int row) {
        // Flat gives 0.13 to 0.18, otherwise 0.15 to 0.35, minus up to 0.08 toward the last row.
        return (flat ? 0.13f : 0.15f) + (flat ? 0.05f : 0.2f) * random.nextFloat() - ((float) row / blockRows * 0.08f);
    }
}
