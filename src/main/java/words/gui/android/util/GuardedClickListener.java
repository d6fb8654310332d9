/*
 * Runs onGuardedClick after a short vibration only while isEnabled returns true; subclasses
 * override isEnabled to ignore clicks, which otherwise always pass.
 */
package words.gui.android.util;

import android.view.View;

public abstract class GuardedClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        if (isEnabled()) {
            UiUtils.getInstance().vibrateShort(view.getContext());
            onGuardedClick(view);
        }
    }

    protected boolean isEnabled() {
        return true;
    }

    protected abstract void onGuardedClick(View view);
}
