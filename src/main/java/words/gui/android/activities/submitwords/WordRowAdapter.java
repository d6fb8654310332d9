/*
 * Renders the submit-words rows and turns taps into selection changes. Two listeners are shared by
 * every row, and each finds its WordRow through the tag that getView sets on the tapped view, so a
 * recycled view always acts on the row currently bound to it. Tapping a word toggles the row,
 * records the change through ToggleHelper and redraws the list. The search button hands the word
 * to BrowserLauncher.
 */
package words.gui.android.activities.submitwords;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.veltedor.Language;

import uikit.android.util.ColorUtils;

import java.util.List;

import words.gui.android.AppConfig;
import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.scoring.DictionaryStore;
import words.gui.android.util.BrowserLauncher;
import words.gui.android.util.GuardedClickListener;
import words.gui.android.util.ToggleHelper;

class WordRowAdapter extends ArrayAdapter<WordRow> {

    private View.OnClickListener toggleListener = new GuardedClickListener() {

        @Override
        public void onGuardedClick(View v) {
            // notifyDataSetChanged redraws the rows so the icon and the text color match the new
            // selected state.
            toggleRow((WordRow) v.getTag());
            notifyDataSetChanged();
        }

    };

    private View.OnClickListener previewListener = new GuardedClickListener() {

        @Override
        protected void onGuardedClick(View v) {
            // Passes the raw word, not the localized text shown in the row.
            BrowserLauncher.openUrl(getContext(), ((WordRow) v.getTag()).word);
        }

    };

    public WordRowAdapter(Context context, List<WordRow> rows) {
        super(context, R.layout.words_row, rows);
    }

    protected void toggleRow(WordRow row) {
        DictionaryStore store = WordsRepository.getInstance(getContext()).getStore();
        Language dictionary = WordsRepository.getInstance(getContext()).getDictionary();

        // Guard for header rows, whose word is null.
        if (row.header != null)
            return;

        // The row flips first so that ToggleHelper receives the new selected state.
        row.toggle();
        ToggleHelper.toggle(row.word, row.accepted, row.selected, store, dictionary);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled between header and word rows, so every height, visibility, tag and
        // listener below is set on each call, not only on inflation.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.words_row, parent, false);

        RelativeLayout rowLayout = (RelativeLayout) convertView
                .findViewById(R.id.container);
        TextView wordTextView = (TextView) convertView.findViewById(R.id.wordTextView);
        RelativeLayout wordContainer = (RelativeLayout) convertView.findViewById(R.id.wordContainer);
        RelativeLayout wordLayout = (RelativeLayout) convertView.findViewById(R.id.wordLayout);
        ImageView checkedImageView = (ImageView) convertView.findViewById(R.id.wordCheckedImageView);
        ImageButton searchButton = (ImageButton) convertView.findViewById(R.id.searchButton);
        TextView headerTextView = (TextView) convertView.findViewById(R.id.text);
        LinearLayout textSeparator = (LinearLayout) convertView
                .findViewById(R.id.textSeparator);

        WordRow row = getItem(position);

        int height;

        // Header rows get their own height and darker shades of the base color that
        // SubmitWordsActivity also uses for its header.
        if (row.header != null) {
            height = getContext().getResources()
                            .getDimensionPixelSize(R.dimen.act_submitwords_wordsRow_headerHeight);
            headerTextView.setText(row.header);
            headerTextView.setBackgroundColor(ColorUtils.adjustBrightness(-4263542, -.58f));
            textSeparator.setBackgroundColor(ColorUtils.adjustBrightness(-4263542, -.45f));
        } else {
            height = getContext().getResources()
                            .getDimensionPixelSize(R.dimen.act_submitwords_wordsRow_height);
        }

        // requestLayout is needed because changing the layout params alone does not re-measure the
        // row.
        rowLayout.getLayoutParams().height = height;
        rowLayout.requestLayout();

        headerTextView.setVisibility((row.header == null) ? View.INVISIBLE : View.VISIBLE);
        textSeparator.setVisibility((row.header == null) ? View.INVISIBLE : View.VISIBLE);
        wordContainer.setVisibility((row.header == null) ? View.VISIBLE : View.INVISIBLE);

        searchButton.setOnClickListener(previewListener);
        wordLayout.setClickable(true);
        wordLayout.setOnClickListener(toggleListener);
        wordLayout.setTag(row);
        searchButton.setTag(row);

        wordTextView.setText(AppConfig.getTextStyle().localize(row.word));
        wordTextView.setTypeface(AppConfig.getTextStyle().getTypeface(false));
        wordTextView.setTextScaleX(AppConfig.getTextStyle().getScale());

        checkedImageView.setImageResource(
                row.selected ? R.drawable.green_plus : R.drawable.red_x);
        // The icon shows only where the selection differs from the accepted state: a plus for a
        // word to add, an X for a word to remove.
        checkedImageView.setVisibility((row.accepted == row.selected) ? View.INVISIBLE : View.VISIBLE);

        // Selected rows are drawn in white and unselected ones in grey, whatever their accepted
        // state.
        wordTextView.setTextColor((row.selected) ? (row.accepted ? Color.WHITE :
                                                                    Color.WHITE) :
                                                           Color.rgb(100, 100, 100));

        return convertView;
    }

}
