/*
 * Dialog button listener that gives a short vibration through UiUtils before calling onConfirm;
 * onClick is final, so subclasses cannot bypass the vibration.
 */
package words.gui.android.util;

import android.content.Context;
import android.content.DialogInterface;

public abstract class ContextClickListener implements DialogInterface.OnClickListener {

    private Context context;

    public ContextClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UiUtils.getInstance().vibrateShort(context);
        onConfirm(dialog, which);
    }

    protected abstract void onConfirm(DialogInterface dialog, int which);
}
