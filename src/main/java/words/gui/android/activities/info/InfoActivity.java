/*
 * Shows one information screen described by an InfoPage parameter. The header shows the page's
 * icon and title. The body is the page's string resource, rendered as HTML after an optional
 * placeholder substitution. The close button takes its label from the page and finishes the
 * activity.
 */
package words.gui.android.activities.info;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import uikit.android.util.TextViewStyler;

import words.gui.android.R;
import words.gui.android.activities.ParamActivity;
import words.gui.android.util.GuardedClickListener;
import words.gui.android.util.UiUtils;
import words.gui.android.views.GameInfoHeaderView;

public class InfoActivity extends ParamActivity<InfoPage> {

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_info);

    final InfoPage page = getParam();

    final GameInfoHeaderView headerLayout = (GameInfoHeaderView) findViewById(R.id.headerLayout);
    headerLayout.showInfo(page.iconRes, page.titleRes, -7682575, null, null);

    // The status bar color is a darkened form of the same color value given to the header.
    setStatusBarColor(UiUtils.getInstance().darken(-7682575));

    // Help text
    String helpText = getString(page.textRes);
    // String.replace swaps every occurrence, so each "$version$" in the help text becomes the
    // version name; pages with a null placeholder keep their text unchanged.
    if (page.placeholder != null) {
      helpText = helpText.replace(page.placeholder, page.placeholderValue);
    }
    final TextView helpTextView = (TextView) findViewById(R.id.helpTextView);
    TextViewStyler.applyStyle(helpTextView, true);
    helpTextView.setText(Html.fromHtml(helpText));

    // Close button
    final Button closeButton = (Button) findViewById(R.id.closeButton);
    closeButton.setText(page.getCloseButtonTextRes(this));
    closeButton.setOnClickListener(new GuardedClickListener() {

      @Override
      protected void onGuardedClick(final View v) {
        finish();
      }
    });

  }

}
