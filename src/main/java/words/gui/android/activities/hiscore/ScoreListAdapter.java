/*
 * Adapts Result rows to score_list_row views, reusing rows through a ViewHolder kept in each row's
 * tag. getView fills the position, name, score, percent and time text, then picks a style. Rows
 * whose result appears in the optional highlights list get a coloured background and black text;
 * others get a transparent background and light grey text. displayMode only chooses between the
 * short and long time text.
 */
package words.gui.android.activities.hiscore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import words.gui.android.R;
import words.gui.android.activities.PuzzleState;
import words.gui.android.scoring.Result;
import words.gui.android.util.Properties;
import words.gui.android.util.UiUtils;

public class ScoreListAdapter extends ArrayAdapter<Result> {

    /**
     * Caches the row's text views so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        final TextView positionView;
        final TextView nameView;
        final TextView scoreView;
        final TextView ratioView;
        final TextView timeView;

        ViewHolder(View rowView) {
            this.positionView = rowView.findViewById(R.id.positionTextView);
            this.nameView = rowView.findViewById(R.id.nameTextView);
            this.scoreView = rowView.findViewById(R.id.scoreTextView);
            this.ratioView = rowView.findViewById(R.id.ratioTextView);
            this.timeView = rowView.findViewById(R.id.timeTextView);
        }
        
    }

    /**
     * May be null, as HighScoreListActivity passes; then no row is highlighted.
     */
    private final List<PuzzleState> highlights;
    private final int displayMode;

    public ScoreListAdapter(Context context, List<Result> results,
            List<PuzzleState> highlights, int displayMode) {
        super(context, R.layout.score_list_row, results);
        this.highlights = highlights;
        this.displayMode = displayMode;
    }
    
    private void setTextColors(int color, TextView... views) {
        for (TextView view : views) {
            view.setTextColor(color);
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        View rowView;
        ViewHolder holder;

        if (convertView == null) {
            inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.score_list_row, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            // Recycled rows were inflated here earlier, so their tag holds a ViewHolder.
            holder = (ViewHolder)rowView.getTag();
        }
        Result result = getItem(position);
        Integer index = result.getPosition();
        // A null position shows as empty, otherwise with a period, e.g. 3 becomes "3.".
        holder.positionView.setText(index == null ? "" : index + ".");
        holder.nameView.setText(result.getName());
        holder.scoreView.setText(result.getScoreText());
        holder.ratioView.setText(result.getPercentText());
        String timeText = "-";
        // A timeMillis of -1 marks a result without time, which shows as "-".
        if (result.timeMillis != -1) {
            if (displayMode == 2) {
                timeText = result.getShortTimeText();
            } else {
                timeText = result.getLongTimeText();
            }
        }
        holder.timeView.setText(timeText);

        Integer colorIndex = null;
        if (highlights != null) {
            colorIndex = result.indexIn(highlights);
        }

        int backColor = 0;
        if (colorIndex != null) {
            // With several highlight entries, the colour scheme is chosen by the index that
            // indexIn returns; with a single entry, the current colour theme is used.
            if (highlights.size() > 1) {
                backColor = UiUtils.getInstance().getColorScheme(colorIndex).baseColor;
            } else {
                backColor = Properties.getInstance(getContext())
                        .getColorTheme().baseColor;
            }
        }
        // Both branches set the background and text colours, since a recycled row may still carry
        // the other style.
        if (backColor != 0) {
            rowView.setBackgroundColor(backColor);
            setTextColors(Color.BLACK, holder.positionView, holder.nameView,
                    holder.scoreView, holder.ratioView, holder.timeView);
        } else {
            rowView.setBackgroundColor(Color.TRANSPARENT);
            setTextColors(Color.LTGRAY, holder.positionView, holder.nameView,
                    holder.scoreView, holder.ratioView, holder.timeView);
        }
        return rowView;
    }
}
