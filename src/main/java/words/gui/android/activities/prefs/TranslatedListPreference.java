/*
 * Provides a list preference built on the app's themed context. Its summary always shows the label
 * of the selected entry. Pressing a dialog button vibrates briefly. The cancel button is relabeled
 * with an app string through a ContextClickListener that forwards to onClick, so the base class
 * handling is kept.
 */
package words.gui.android.activities.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import words.gui.android.R;
import words.gui.android.util.ContextClickListener;
import words.gui.android.util.UiUtils;

public class TranslatedListPreference extends ListPreference {

	public TranslatedListPreference(Context context, AttributeSet attrs) {
		super(UiUtils.getInstance().getThemedContext(context), attrs);
	}
	
	public TranslatedListPreference(Context context) {
		super(UiUtils.getInstance().getThemedContext(context));
	}
	
	@Override
	public CharSequence getSummary() {
		// getEntry returns null when the stored value matches no entry, which leaves the summary
		// empty.
		return getEntry();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int buttonId) {
		UiUtils.getInstance().vibrateShort(getContext());
		super.onClick(dialog, buttonId);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// Only the negative button is replaced; the base ListPreference builder handles selection
		// when an item is tapped.
		builder.setNegativeButton(R.string.cancel, new ContextClickListener(getContext()) {
			@Override
			public void onConfirm(DialogInterface dialog, int which) {
				TranslatedListPreference.this.onClick(dialog, which);
			}
		});
	}
}
