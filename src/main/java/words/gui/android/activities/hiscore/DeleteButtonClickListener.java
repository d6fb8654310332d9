/*
 * Reacts to the delete button by asking for confirmation. On yes, ConfirmDeleteListListener uses
 * the activity and key stored here to delete and reload that score list.
 */
package words.gui.android.activities.hiscore;

import android.view.View;

import words.gui.android.R;
import words.gui.android.util.GuardedClickListener;

class DeleteButtonClickListener extends GuardedClickListener {
    final HighScoreListActivity activity;
    final HighScoreKey key;

    DeleteButtonClickListener(HighScoreListActivity activity, HighScoreKey key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    protected void onGuardedClick(View v) {
        activity.showConfirmDialog(activity.getString(R.string.confirm_delete_hiscore_list),
                new ConfirmDeleteListListener(this, activity));
    }
}
