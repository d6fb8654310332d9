/*
 * Describes an info screen as serializable data, so an instance can be passed to InfoActivity as
 * its launch parameter. The data is the title, icon and body string resources plus an optional
 * placeholder and its replacement value. Two pages are built in: help, which substitutes the app's
 * version name, and a privacy policy page with no placeholder.
 */
package words.gui.android.activities.info;

import android.content.Context;

import java.io.Serializable;

import words.gui.android.R;
import words.gui.android.util.UiUtils;

public abstract class InfoPage implements Serializable {

  public final int titleRes;
  public final int iconRes;
  public final int textRes;
  public final String placeholder;
  public final String placeholderValue;

  protected InfoPage(final int titleRes,
                     final int iconRes,
                     final int textRes,
                     final String placeholder,
                     final String placeholderValue) {
    this.titleRes = titleRes;
    this.iconRes = iconRes;
    this.textRes = textRes;
    this.placeholder = placeholder;
    this.placeholderValue = placeholderValue;
  }

  /**
   * A null placeholder tells InfoActivity to skip substitution.
   */
  protected InfoPage(final int titleRes, final int iconRes, final int textRes) {
    this(titleRes, iconRes, textRes, null, null);
  }

  protected int getCloseButtonTextRes(final Context ctx) {
    return R.string.close;
  }

  public static class HelpInfoPage extends InfoPage {

    public HelpInfoPage(Context context) {
      super(R.string.help, R.drawable.help, R.string.helpText, "$version$", UiUtils.getVersionName(context));
    }
  }

  public static class PrivacyPolicyInfoPage extends InfoPage {

    public PrivacyPolicyInfoPage() {
      super(R.string.privacyPolicyActivityTitle, R.drawable.help, R.string.privacyPolicyText);
    }

    @Override
    protected int getCloseButtonTextRes(Context ctx) {
      return R.string.close;
    }
  }
}
