/*
 * Configures the shared tab logic for the removed-words list: its entries carry ChangeKind.DELETE,
 * its opposite tab is tagged "Add", and it supplies its own confirm and input-dialog strings.
 */
package words.gui.android.activities.dictedit;

import words.gui.android.R;
import words.gui.android.scoring.ChangeKind;

public class RemovedWordsTabActivity extends WordsTabActivity {

	@Override
	protected ChangeKind getListType() {
		return ChangeKind.DELETE;
	}

	@Override
	protected int getConfirmMessageRes() {
		return R.string.confirm_delete_word_before_del;
	}

	@Override
	protected String getOtherTabTag() {
		return "Add";
	}

	@Override
	protected int getActionLabelRes() {
		return R.string.add_word_to_remove;
	}

}
