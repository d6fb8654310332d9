/*
 * Configures the shared tab logic for the added-words list: its entries carry ChangeKind.ADD, its
 * opposite tab is tagged "Remove", and it supplies its own confirm and input-dialog strings.
 */
package words.gui.android.activities.dictedit;

import words.gui.android.R;
import words.gui.android.scoring.ChangeKind;

public class AddedWordsTabActivity extends WordsTabActivity {

	@Override
	protected ChangeKind getListType() {
		return ChangeKind.ADD;
	}

	@Override
	protected int getConfirmMessageRes() {
		return R.string.confirm_delete_word_before_add;
	}

	@Override
	protected String getOtherTabTag() {
		return "Remove";
	}

	@Override
	protected int getActionLabelRes() {
		return R.string.add_word_to_add;
	}

}
