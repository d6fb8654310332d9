/*
 * Handles the yes answer of the delete-list confirmation. It removes the high scores for the key
 * held by the originating DeleteButtonClickListener, reloads the list through that listener's
 * activity and shows a short toast.
 */
package words.gui.android.activities.hiscore;

import android.content.Context;
import android.content.DialogInterface;

import words.gui.android.R;
import words.gui.android.WordsRepository;
import words.gui.android.util.ContextClickListener;

class ConfirmDeleteListListener extends ContextClickListener {

    final DeleteButtonClickListener deleteListener;

    ConfirmDeleteListListener(DeleteButtonClickListener deleteListener, Context context) {
        super(context);
        this.deleteListener = deleteListener;
    }

    @Override
    public void onConfirm(DialogInterface dialog, int which) {
        // Deletion runs before loadScores so the reloaded list no longer contains the removed
        // entries.
        WordsRepository.getInstance(deleteListener.activity).getStore()
                .deleteHighScores(deleteListener.key.index, deleteListener.key.gameInfo);
        deleteListener.activity.loadScores(deleteListener.key);
        deleteListener.activity.uiUtils.showShortToast(deleteListener.activity,
                R.string.hiscore_list_deleted);
    }
}
