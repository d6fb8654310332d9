/*
 * Shared UI helpers reached through one eagerly built instance or static methods: time and version
 * formatting, toasts, vibration gated by a preference, dialog builders on a Holo dialog theme, and
 * theme-derived colors chosen by a seed index.
 */
package words.gui.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import java.text.Collator;

import uikit.android.util.ColorUtils;
import words.gui.android.AppConfig;
import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.activities.GameInfo;
import words.gui.android.theme.BaseTheme;
import words.gui.android.theme.Themes;

public class UiUtils {

    private static final UiUtils instance = new UiUtils();
    /**
     * Indexed by colorSeed in getColorScheme, so valid seeds are 0 to 5; each name is looked up in
     * Themes.
     */
    private static final String colorNames[] = {"BLUE", "RED", "GREEN", "YELLOW", "PINK", "CYAN"};

    public static UiUtils getInstance() {
        return instance;
    }

    public static String formatTime(Integer totalSeconds) {
        if(totalSeconds == null) {
            return "\u221E";
        }

        // Negative counts clamp to 0, so they print as 0:00.
        if(totalSeconds < 0) {
            totalSeconds = 0;
        }

        long minutes = totalSeconds / 60;
        Integer seconds = totalSeconds % 60;

        // Seconds are zero-padded to two digits, minutes are not: 125 gives 2:05, 600 gives 10:00.
        return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

    public static String getVersionName(Context context) {
        try {
            // Both version getters look up this package's own PackageInfo; on
            // NameNotFoundException the name falls back to a blank string and the code to -1.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String getVersionString(Context context) {
        // Name followed by the code in parentheses, so a failed lookup ends in (-1).
        return getVersionName(context) + " (" + getVersionCode(context) + ")";
    }

    private void vibrate(Context context, long duration) {
        Properties properties = Properties.getInstance(context);

        // Vibrates only when the boolean preference keyed by the vibration string resource is on;
        // a missing preference counts as on.
        if (properties.getBoolean(context.getResources().getString(R.string.vibration), true)) {
            Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(duration);
        }
    }

    public String getArticleFor(Context context, String word) {
        // The first letter is lowercased under the app locale before the dictionary's vowel test;
        // an empty word gets the consonant article.
        if(word.length() > 0 && WordsRepository.getInstance(context).getDictionary().isVowel(word.toLowerCase(AppConfig.getLocale()).charAt(0))) {
            return context.getString(R.string.article_before_vowel);
        }
        else {
            return context.getString(R.string.article_before_consonant);
        }
    }

    public Collator getCollator() {
        return Collator.getInstance(AppConfig.getLocale());
    }

    public float getHue(int colorSeed){
        float hsv[] = new float[3];
        // Returns the HSV hue, 0 to 360 degrees, of the scheme's base color.
        Color.colorToHSV(getColorScheme(colorSeed).baseColor, hsv);
        return hsv[0];
    }

    public BaseTheme getColorScheme(int colorSeed) {
        return Themes.get(colorNames[colorSeed]);
    }

    public int darken(int color) {
        return ColorUtils.adjustBrightness(color, -0.55f);
    }

    public AlertDialog.Builder createDialogBuilder(final Activity activity) {
        return new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog_NoActionBar)) {
            @Override
            public AlertDialog show() {
                // show returns null instead of a dialog when the activity is finishing, so callers
                // of show must allow for null.
                return activity.isFinishing() ? null : super.show();
            }
        };
    }

    public Context getThemedContext(Context context) {
        return new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public Spanned formatTimeHtml(GameInfo timeOption) {
        String output = formatTimeOption(timeOption);
        if(timeOption == null) {
            // Only the infinity sign is padded, with two non-breaking spaces on each side.
            output = "&#xA0;&#xA0;" + output + "&#xA0;&#xA0;";
        }

        // A + is drawn as a small superscript.
        return Html.fromHtml(output.replace("+", "<small><sup>+</sup></small>"));
    }

    public String formatTimeOption(GameInfo timeOption) {
        // A null option means no time limit; otherwise the seconds are formatted and + marks
        // addDuringGame, so 90 with true gives 1:30+.
        return timeOption == null ? "\u221E" : formatTime(timeOption.seconds) + (timeOption.addDuringGame ? "+" : "");
    }

    public void showShortToast(Context context, int rid) {
        showToast(context, rid, false);
    }

    /**
     * longDuration selects the long duration; false gives the short one.
     */
    public void showToast(Context context, int rid, boolean longDuration) {
        Toast.makeText(context, rid, longDuration ? Toast.LENGTH_LONG: Toast.LENGTH_SHORT).show();
    }

    public void vibrateShort(Context context) {
        // Durations are in milliseconds: 30 here and 50 in vibrateLong.
        vibrate(context, 30L);
    }

    public void vibrateLong(Context context) {
        vibrate(context, 50L);
    }

    public int getPrimaryColor() {
        return 0xff4cff00;
    }

    public int getSecondaryColor() {
        return 0xffd0ff00;
    }

    public int getRedColor() {
        return 0xffff0000;
    }
}
