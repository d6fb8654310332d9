/*
 * Color scheme built from one base color. It has fixed defaults for text, icons, background and
 * lines, plus a pressed color, highlight and button style derived from the base color, and a
 * background delegate. Subclasses change the protected fields after calling super, which can
 * replace derived values as well as defaults.
 */
package words.gui.android.theme;

import android.graphics.Color;

import commons.android.view.button.ButtonStyle;
import commons.android.view.button.ColorButtonStyle;
import common.android.ui.ActivityDelegate;
import uikit.android.util.ColorUtils;

import words.gui.android.util.HueRotation;
import words.gui.android.views.ColorScheme;

public class BaseTheme implements ColorScheme {

    /**
     * Returned by getBackgroundProvider; it stays a HueRotation unless the two-argument
     * constructor or a subclass replaces it.
     */
    protected ActivityDelegate backgroundProvider;

    protected int backgroundColor;
    protected int textColor;
    protected int iconColor;
    protected int dividerColor;
    protected int pressedColor;
    protected int disabledColor;
    protected int highlightColor;
    protected int borderColor;

    protected ButtonStyle buttonStyle;

    /**
     * Public and final, so subclasses can replace the derived colors but not the base color they
     * came from.
     */
    public final int baseColor;

    public BaseTheme(int baseColor) {
        textColor = Color.WHITE;
        iconColor = Color.DKGRAY;
        backgroundColor = Color.BLACK;
        dividerColor = Color.LTGRAY;
        disabledColor = Color.LTGRAY;
        borderColor = Color.DKGRAY;

        this.baseColor = baseColor;
        // Default background; the two-argument constructor replaces it after this one has run.
        backgroundProvider = new HueRotation();

        // The highlight is derived from the pressed color rather than the base color, so changing
        // how the pressed color is derived moves both.
        pressedColor = ColorUtils.adjustBrightness(baseColor, -0.2f);
        highlightColor = ColorUtils.scaleBrightness(pressedColor, 0.53f);
        buttonStyle = new ColorButtonStyle(ColorUtils.adjust(baseColor, -0.15f, -0.22f));
    }

    @Override
    public int getBorderColor() {
        return borderColor;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public int getPressedColor() {
        return pressedColor;
    }

    @Override
    public int getDisabledColor() {
        return disabledColor;
    }

    @Override
    public int getHighlightColor() {
        return highlightColor;
    }

    @Override
    public int getIconColor() {
        return iconColor;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Selected text shares the normal text color; there is no separate field for it.
     */
    @Override
    public int getSelectedTextColor() {
        return textColor;
    }

    @Override
    public int getDividerColor() {
        return dividerColor;
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public ActivityDelegate getBackgroundProvider() {
        return backgroundProvider;
    }

    public BaseTheme(int baseColor, ActivityDelegate backgroundProvider) {
        this(baseColor);
        this.backgroundProvider = backgroundProvider;
    }
}
