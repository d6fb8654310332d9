package words.gui.android.views;

/**
 * Colours a FieldView draws its cells with. Normal cells take the background and border colours,
 * cells on a path the highlight and pressed colours; the icon and divider colours shade the text,
 * and the last revealed cell of a hint shows its letter in the disabled colour.
 */
public interface ColorScheme {

    int getBorderColor();

    int getTextColor();

    int getPressedColor();

    int getDisabledColor();

    int getHighlightColor();

    int getIconColor();

    int getBackgroundColor();

    int getSelectedTextColor();

    int getDividerColor();
}
