/*
 * A TextStyle that lowercases input under the style's locale and draws with the sans-serif family,
 * switching to a bold sans-serif typeface when bold is requested; its name, sample, label and
 * prefix are fixed constants and its scale is 1.
 */
package words.gui.android.util;

import android.graphics.Typeface;

import java.util.Locale;

public class BoldTextTransform  extends TextStyle {

    private Typeface boldTypeface;

    public BoldTextTransform(Locale locale) {
        super(locale);
        boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    @Override
    protected String transform(String input) {
        return input.toLowerCase(locale);
    }

    @Override
    public Typeface getTypeface(boolean bold) {
        return bold ? boldTypeface : Typeface.SANS_SERIF;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getSample() {
        return "";
    }

    @Override
    public float getScale() {
        return 1;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public String getPrefix() {
        return "";
    }
}
