/*
 * Supplies fixed Hungarian settings through static methods: the "hu" locale, a bold text style
 * built on it, a HungarianLanguage dictionary over a given word index, a bold monospace typeface,
 * the boundary characters 'A' and 'Z', and a Google search URL for a word.
 */
package words.gui.android;

import android.graphics.Typeface;

import app.veltedor.HungarianLanguage;
import app.veltedor.Language;
import app.veltedor.WordIndex;

import java.util.Locale;

import words.gui.android.util.BoldTextTransform;
import words.gui.android.util.TextStyle;

public class AppConfig
{
    private static final Locale locale = new Locale("hu");
    /**
     * Built once, from the same locale that getLocale returns.
     */
    private static final TextStyle textStyle = new BoldTextTransform(locale);

    public static Language createDictionary(WordIndex index)
    {
        return new HungarianLanguage(index);
    }

    public static TextStyle getTextStyle()
    {
        return textStyle;
    }

    public static Typeface getMonospaceTypeface()
    {
        return Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
    }

    public static char[] getBoundaryChars()
    {
        // A new array on each call, so a caller that changes it affects no one else.
        return new char[] {'A', 'Z'};
    }

    public static Locale getLocale()
    {
        return locale;
    }

    public static String buildSearchUrl(String word)
    {
        // The word goes into the as_epq query parameter, while lr and hl restrict results and
        // interface to Hungarian.
        return "http://www.google.com/search" + "?as_epq=" + word + "&lr=lang_hu&hl=hu";
    }

    public static boolean isSearchEnabled()
    {
        return true;
    }

    public static boolean isDemoMode()
    {
        return false;
    }
}
