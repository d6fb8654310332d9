/*
 * Base for locale-bound text styles: localize returns null for null and passes any other word to
 * the subclass's transform. Subclasses also supply the name, typeface, scale, label, prefix and
 * sample.
 */
package words.gui.android.util;

import android.graphics.Typeface;

import java.util.Locale;

public abstract class TextStyle {

    protected Locale locale;

    public TextStyle(Locale locale) {
        this.locale = locale;
    }

    public String localize(String word) {
        return word == null ? null : transform(word);
    }

    protected abstract String transform(String word);

    public abstract String getName();

    public abstract Typeface getTypeface(boolean bold);

    public abstract float getScale();

    public abstract String getLabel();

    public abstract String getPrefix();

    public abstract String getSample();
}
