/*
 * Stepper that picks one of an ordered set of options with decrease and increase buttons, shows
 * the option's label and stores its key under a preferences key. configure must run after
 * inflation. It copies the options, restores the stored choice through the parser or falls back to
 * the default, wires the buttons and calls refresh. refresh updates the text, the button states
 * and the stored value together.
 */
package words.gui.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import uikit.android.util.TextViewStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import words.gui.android.R;
import words.gui.android.util.GuardedClickListener;
import words.gui.android.util.Properties;

public class SelectorView<T> extends LinearLayout {

    public interface Parser<T> {
        T parse(String text);
    }

    private ImageView icon;
    private TextView valueText;
    private TextView postfixText;
    private ImageButton decreaseButton;
    private ImageButton increaseButton;
    /**
     * Options in the given map's iteration order; the buttons move selectedIndex one step through
     * this list.
     */
    private List<Map.Entry<T, String>> options;
    private int selectedIndex = 0;
    private String prefsKey;

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Compares keys with equals and matches a null item to a null key; when nothing matches it
     * returns 0, the first option, never -1.
     */
    private int indexOfItem(T item) {
        for (int i = 0; i < options.size(); ++i) {
            if (options.get(i).getKey() == null ? item == null : options.get(i).getKey().equals(item)) {
                return i;
            }
        }
        return 0;
    }

    public void configure(int iconId, final Map<T, String> map, String prefsKey, T defaultItem, Parser<T> parser) {
        this.options = new ArrayList<>(map.entrySet());
        icon.setImageResource(iconId);
        this.prefsKey = prefsKey;
        // Null when nothing has been stored under prefsKey yet.
        String value = Properties.getInstance(getContext()).getString(prefsKey, null);
        if (value == null) {
            selectedIndex = indexOfItem(defaultItem);
        } else {
            try {
                selectedIndex = indexOfItem(parser.parse(value));
            }
            catch (Exception ex) {
                selectedIndex = -1;
            }
            if (selectedIndex == -1) {
                selectedIndex = indexOfItem(defaultItem);
            }
        }
        decreaseButton.setOnClickListener(new GuardedClickListener() {
            @Override
            protected boolean isEnabled() {
                // Uses the same lower bound that refresh applies when enabling this button.
                return selectedIndex > 0;
            }
            @Override
            public void onGuardedClick(View v) {
                selectedIndex--;
                refresh();
            }
        });
        increaseButton.setOnClickListener(new GuardedClickListener() {
            @Override
            protected boolean isEnabled() {
                // map.size() equals options.size(), since options was built from this map's
                // entries.
                return selectedIndex < map.size() - 1;
            }
            @Override
            public void onGuardedClick(View v) {
                selectedIndex++;
                refresh();
            }
        });
        refresh();
    }

    protected void refresh() {
        Map.Entry<T, String> entry = options.get(selectedIndex);
        String label = entry.getValue();
        String postfix = "";
        // A trailing "+" moves to the postfix view: "10+" shows "10" next to "+".
        if (label.endsWith("+")) {
            postfix = label.substring(label.length() - 1);
            label = label.substring(0, label.length() - 1);
        }
        valueText.setText(label);
        postfixText.setText(postfix);
        decreaseButton.setEnabled(selectedIndex > 0);
        increaseButton.setEnabled(selectedIndex < options.size() - 1);
        // Every refresh, including the one at the end of configure, stores the key's toString(),
        // or "" for a null key; on the next configure that string goes through the parser.
        Properties.getInstance(getContext()).putString(prefsKey, entry.getKey() != null ? entry.getKey().toString() : "");
    }

    public T getItem() {
        return options.get(selectedIndex).getKey();
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        LayoutInflater.from(getContext()).inflate(R.layout.selector, this);
        icon = (ImageView) findViewById(R.id.imageView);
        valueText = (TextView) findViewById(R.id.selectedTextView);
        postfixText = (TextView) findViewById(R.id.selectedPostfixTextView);
        decreaseButton = (ImageButton) findViewById(R.id.decreaseImageButton);
        increaseButton = (ImageButton) findViewById(R.id.increaseImageButton);
        TextViewStyler.applyStyle(valueText, true);
        TextViewStyler.applyStyle(postfixText, true);
    }
}
