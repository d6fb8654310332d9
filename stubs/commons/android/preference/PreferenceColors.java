package commons.android.preference;

/**
 * Stands in for the support library's preference screen colors, which the screen supplies.
 */
public interface PreferenceColors {

    int getAccentColor();

    int getBackgroundColor();
}
