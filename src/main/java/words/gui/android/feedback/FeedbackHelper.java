/*
 * Uploads the user's added and deleted word lists when either is non-empty and shows a thanks
 * toast. With both lists empty, the toast appears only if showThanks was true.
 */
package words.gui.android.feedback;

import android.content.Context;

import java.util.Collection;

import words.gui.android.en.R;
import words.gui.android.support.UiHelper;

public class FeedbackHelper {

    public static void sendFeedback(Context context, Collection<String> added, Collection<String> deleted, boolean showThanks) {
        if (!added.isEmpty() || !deleted.isEmpty()) {
            DictionarySync.getInstance(context).uploadLists(added, deleted);
            // Any upload forces the toast.
            showThanks = true;
        }

        if (showThanks) {
            UiHelper.getInstance().showToast(context, R.string.thanks_for_feedback, true);
        }
    }

}
