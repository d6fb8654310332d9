/*
 * A BackgroundDrawer that sweeps hue down the rows from a random start in a random direction, both
 * picked in onPrepare, and darkens toward the last row.
 */
package words.gui.android.util;

public class HueRotation extends BackgroundDrawer {
    protected int hueStep;
    protected float baseHue;

    public HueRotation() {
        super(false);
    }

    @Override
    public float getHue(int x, int y) {
        float ratio = (float) y / blockRows;

        // Over the full height the hue moves 180 degrees up or down plus up to 20 of noise; abs
        // turns a negative remainder such as -30 into 30.
        return Math.abs(
                (baseHue +
                        hueStep * ratio * 180 +
                        random.nextFloat() * 20) % 360
        );
    }

    @Override
    protected float getBrightness(int x, int y) {
        // Ranges from 0.22 to 0.37 at y = 0 and drops by 0.22 at y = blockRows.
        return 0.22f + random.nextFloat() * 0.15f - 0.22f * ((float) y / blockRows);
    }

    @Override
    protected void onPrepare() {
        hueStep = random.nextBoolean() ? -1 : 1;
        baseHue = random.nextFloat() * 360;
    }
}
