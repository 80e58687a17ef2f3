/*
 * Configures the shared word-list tab for words the user removed: its list type is DELETE, and its
 * counterpart tab is looked up under the tag "Add".
 */
package words.gui.android.activities.dictedit;

import words.gui.android.model.UserDictAction;
import words.gui.android.en.R;

public class RemovedWordsTabActivity extends BaseWordListActivity {

	@Override
	protected UserDictAction getListType() {
		return UserDictAction.DELETE;
	}

	@Override
	protected String getOtherTabName() {
		return "Add";
	}

	@Override
	protected int getConfirmMessageId() {
		return R.string.confirm_delete_word_before_del;
	}

	@Override
	protected int getPromptId() {
		return R.string.add_word_to_remove;
	}
}
