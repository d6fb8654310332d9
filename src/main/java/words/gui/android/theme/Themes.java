/*
 * Fixed registry of shared theme instances keyed by upper-case name, built once when the class
 * loads. get returns the same instance on every call for a given name, and null for any name not
 * listed, including the listed names in other letter cases.
 */
package words.gui.android.theme;

import java.util.HashMap;
import java.util.Map;

import words.gui.android.util.DefaultGrid;

public class Themes {

    private static final Map<String, BaseTheme> themes = new HashMap<String, BaseTheme>();

    static {
        themes.put("BLUE", new BaseTheme(0xff0091e5));
        themes.put("RED", new BaseTheme(0xffe23131));
        themes.put("GREEN", new BaseTheme(0xff99cc33));
        themes.put("YELLOW", new BaseTheme(0xffffcc00));
        themes.put("PINK", new BaseTheme(0xffff7fed));
        themes.put("CYAN", new BaseTheme(0xff00bfbf));
        themes.put("BROWN", new BaseTheme(0xffce956d));
        themes.put("PURPLE", new BaseTheme(0xffb47fff));
        // Same base color as NIGHT, but it keeps the default colors and draws a DefaultGrid.
        themes.put("GRAY", new BaseTheme(0xff909090, new DefaultGrid()));
        themes.put("NIGHT", new NightTheme());
    }

    public static BaseTheme get(String name) {
        return themes.get(name);
    }
}
