/*
 * Provides an edit-text preference built on the app's themed context. Pressing any dialog button
 * vibrates briefly. The OK and Cancel buttons are relabeled with app strings through a
 * ContextClickListener that forwards to onClick, so the base class still receives the button id it
 * uses to decide whether to save.
 */
package words.gui.android.activities.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import words.gui.android.R;
import words.gui.android.util.ContextClickListener;
import words.gui.android.util.UiUtils;

public class TranslatedEditTextPreference extends EditTextPreference {

	public TranslatedEditTextPreference(Context context) {
		super(UiUtils.getInstance().getThemedContext(context));
	}
	
	public TranslatedEditTextPreference(Context context, AttributeSet attrs) {
		super(UiUtils.getInstance().getThemedContext(context), attrs);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int buttonId) {
		UiUtils.getInstance().vibrateShort(getContext());
		super.onClick(dialog, buttonId);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		
		ContextClickListener listener = new ContextClickListener(getContext()) {
			@Override
			public void onConfirm(DialogInterface dialog, int which) {
				// Which is passed through unchanged, so the base class still tells OK from Cancel.
				TranslatedEditTextPreference.this.onClick(dialog, which);
			}
		};
		
		// Both buttons share one listener; the which argument tells them apart.
		builder.setPositiveButton(R.string.ok, listener);
		builder.setNegativeButton(R.string.cancel, listener);
	}
}
