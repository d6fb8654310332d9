/*
 * Theme whose constructor overwrites nearly every color BaseTheme set, including the derived
 * pressed and highlight colors. Only the button style still comes from its base color.
 */
package words.gui.android.theme;

import words.gui.android.util.DefaultGrid;

class NightTheme extends BaseTheme {

    public NightTheme() {
        super(0xff909090);

        borderColor = 0xff666666;
        disabledColor = 0xff444444;

        backgroundColor = 0xffd0d0d0;
        dividerColor = 0xff000000;
        highlightColor = 0xffc0c0c0;
        pressedColor = 0xff808080;

        textColor = 0xff000000;
        iconColor = 0xffd0d0d0;

        backgroundProvider = new DefaultGrid() {
            @Override
            protected float getBrightness(int x, int y) {
                // Grid brightness at 80% of DefaultGrid's.
                return 0.8f * super.getBrightness(x, y);
            }
        };
    }
}
