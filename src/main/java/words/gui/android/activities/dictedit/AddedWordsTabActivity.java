/*
 * Configures the shared word-list tab for words the user added: its list type is ADD, and its
 * counterpart tab is looked up under the tag "Remove".
 */
package words.gui.android.activities.dictedit;

import words.gui.android.model.UserDictAction;
import words.gui.android.en.R;

public class AddedWordsTabActivity extends BaseWordListActivity {

	@Override
	protected UserDictAction getListType() {
		return UserDictAction.ADD;
	}

	@Override
	protected String getOtherTabName() {
		return "Remove";
	}

	@Override
	protected int getConfirmMessageId() {
		return R.string.confirm_delete_word_before_add;
	}

	@Override
	protected int getPromptId() {
		return R.string.add_word_to_add;
	}
}
