/*
 * Header bar that shows an icon with a title and, optionally, a size label and a formatted time,
 * tinted from one base color. onFinishInflate inflates the header layout into this view and looks
 * up its children, so showInfo works only after inflation.
 */
package words.gui.android.views;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uikit.android.util.ColorUtils;
import uikit.android.util.TextViewStyler;

import words.gui.android.R;
import words.gui.android.activities.GameInfo;
import words.gui.android.activities.GameSession;
import words.gui.android.util.UiUtils;

public class GameInfoHeaderView extends RelativeLayout {

    protected RelativeLayout rootLayout;
    protected ImageView headerImage;
    protected ImageView sizeImage;
    protected ImageView timeImage;
    protected TextView headerText;
    protected TextView sizeText;
    protected TextView timeText;
    protected LinearLayout separator;

    public GameInfoHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameInfoHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showInfo(int headerImageId, int headerTextId, int color, Integer size, GameInfo gameInfo) {

        // The title is padded with one space on each side.
        headerText.setText(" " + getResources().getText(headerTextId) + " ");

        headerImage.setImageResource(headerImageId);
        // Without a size, the size and time views become INVISIBLE, which keeps their space in the
        // layout, and gameInfo is not read.
        if (size != null) {
            // The label is looked up in GameSession.SIZE_LABELS by the size key.
            String text = GameSession.SIZE_LABELS.get(size);
            sizeText.setText(text);
            Spanned formattedTime = UiUtils.getInstance().formatTimeHtml(gameInfo);
            timeText.setText(formattedTime);
        } else {
            sizeText.setVisibility(View.INVISIBLE);
            sizeImage.setVisibility(View.INVISIBLE);
            timeText.setVisibility(View.INVISIBLE);
            timeImage.setVisibility(View.INVISIBLE);
        }
        // The background is darkened by 0.4 and the separator by only 0.2 of the same base color.
        rootLayout.setBackgroundColor(ColorUtils.adjustBrightness(color, -0.4f));
        separator.setBackgroundColor(ColorUtils.adjustBrightness(color, -0.2f));
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        // Inflating with this as root attaches the layout and returns the root, so rootLayout is
        // this view itself.
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.activity_header, this);
        headerImage = (ImageView) findViewById(R.id.headerImageView);
        headerText = (TextView) findViewById(R.id.headerTextView);
        sizeImage = (ImageView) findViewById(R.id.sizeImageView);
        sizeText = (TextView) findViewById(R.id.sizeTextView);
        timeImage = (ImageView) findViewById(R.id.timeImageView);
        timeText = (TextView) findViewById(R.id.timeTextView);
        TextViewStyler.applyStyle(headerText, true);
        TextViewStyler.applyStyle(sizeText, true);
        TextViewStyler.applyStyle(timeText, true);
        separator = (LinearLayout) findViewById(R.id.separator);
    }
}
