package app.dictionary.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.ui.attr.util.AppUtils;

/**
 * Counts the current card into rightCount. WrongAnswerClickListener instead counts into wrongCount
 * and records the card as wrong.
 */
public class RightAnswerClickListener implements View.OnClickListener {

    public final StudyFragment fragment;
    public final long deckId;

    public RightAnswerClickListener(StudyFragment fragment, long deckId) {
        this.fragment = fragment;
        this.deckId = deckId;
    }

    @Override
    public void onClick(View view) {
        fragment.rightCount++;
        fragment.customAnswered++;

        // Advances only while rows remain and fewer than numberOfQuestions cards (default 2) have
        // been answered.
        if (fragment.cursor.moveToNext() && !fragment.cursor.isAfterLast()) {
            Context context = fragment.getContext();
            SharedPreferences preferences = context != null ? AppUtils.getSharedPreferences("com.example.dictionary.keepestcustomStudy", deckId, context, Context.MODE_PRIVATE) : null;
            if (fragment.customAnswered < (preferences != null ? preferences.getInt("numberOfQuestions", 2) : 2)) {
                fragment.bindSummary();
                return;
            }
        }

        Context context = fragment.getContext();
        SharedPreferences preferences = context != null ? AppUtils.getSharedPreferences("com.example.dictionary.keepestcustomStudy", deckId, context, Context.MODE_PRIVATE) : null;
        // When the limit is reached, the summary shows rightCount of wrongCount +
        // rightCount. When the rows run out first, it wraps to the first card, so a limit of 5
        // over 3 rows repeats rows.
        if (fragment.customAnswered >= (preferences != null ? preferences.getInt("numberOfQuestions", 2) : 2)) {
            LearningSummaryDialog dialog = new LearningSummaryDialog(fragment.rightCount, fragment.wrongCount + fragment.rightCount, fragment.mode);
            androidx.fragment.app.FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
            if (fragmentManager != null) {
                dialog.show(fragmentManager, "LearningSummaryDialogFragment");
            }
            fragment.dismiss();
        } else {
            fragment.cursor.moveToFirst();
            fragment.bindSummary();
        }
    }
}
