/*
 * Shows a purchase screen with a fixed light-blue header and a matching darker status bar. Its
 * only action, the close button, finishes the activity.
 */
package words.gui.android.activities.purchase;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import common.android.ui.ActivityDelegate;

import words.gui.android.R;
import words.gui.android.activities.BundleActivity;
import words.gui.android.util.DefaultGrid;
import words.gui.android.util.UiUtils;
import words.gui.android.views.GameInfoHeaderView;

public class PurchaseActivity extends BundleActivity {

    private void onCloseClicked(View v) {
        finish();
    }

    @Override
    protected ActivityDelegate getBackgroundProvider() {
        return new DefaultGrid();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        GameInfoHeaderView hdr = findViewById(R.id.headerLayout);
        // The two null arguments leave out the grid and time details that other screens show in
        // this header.
        hdr.showInfo(R.drawable.purchase, R.string.title_activity_purchase, 0xff8ac5f1, null, null);
        setStatusBarColor(UiUtils.getInstance().darken(0xff8ac5f1));
        Button closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this::onCloseClicked);
    }
}
