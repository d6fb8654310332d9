package uikit.android.util;

import android.graphics.Color;

/**
 * Stands in for the support library's color helpers. Brightness and saturation are the V and S of
 * HSV, from 0 to 1; results are clamped to that range and keep the color's alpha.
 */
public class ColorUtils {

    private static int hsv(int color, float saturationDelta, float brightnessDelta,
            float brightnessFactor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = clamp(hsv[1] + saturationDelta);
        hsv[2] = clamp(hsv[2] * brightnessFactor + brightnessDelta);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * Adds amount to the brightness, e.g. -0.5f makes a color of brightness 0.9 into 0.4.
     */
    public static int adjustBrightness(int color, float amount) {
        return hsv(color, 0f, amount, 1f);
    }

    /**
     * The amount on the 0-255 scale of a color channel.
     */
    public static int adjustBrightness(int color, int amount) {
        return adjustBrightness(color, amount / 255f);
    }

    /**
     * Multiplies the brightness by factor.
     */
    public static int scaleBrightness(int color, float factor) {
        return hsv(color, 0f, 0f, factor);
    }

    /**
     * Adds the two amounts to the saturation and the brightness.
     */
    public static int adjust(int color, float saturationAmount, float brightnessAmount) {
        return hsv(color, saturationAmount, brightnessAmount, 1f);
    }

    /**
     * Six hex digits, rrggbb, without alpha or '#'.
     */
    public static String toHex(int color) {
        return String.format("%06x", color & 0xffffff);
    }

    public static int grayWithAlpha(int alpha) {
        return Color.argb(alpha, 128, 128, 128);
    }

    /**
     * The fully saturated, full brightness color of the given hue (0-360).
     */
    public static int withAlpha(int alpha, float hue) {
        return Color.HSVToColor(alpha, new float[] {hue, 1f, 1f});
    }
}
