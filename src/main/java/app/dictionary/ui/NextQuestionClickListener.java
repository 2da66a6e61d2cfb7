package app.dictionary.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.ui.attr.util.AppUtils;

/**
 * Counts the current card into sessionCount. AnswerClickListener instead counts into sessionTotal
 * and records the card as wrong.
 */
public class NextQuestionClickListener implements View.OnClickListener {

    public final StudyFragment fragment;
    public final long studyId;

    public NextQuestionClickListener(StudyFragment fragment, long studyId) {
        this.fragment = fragment;
        this.studyId = studyId;
    }

    @Override
    public void onClick(View view) {
        fragment.sessionCount++;
        fragment.customAnswered++;

        // Advances only while rows remain and fewer than numberOfQuestions cards (default 2) have
        // been answered.
        if (fragment.cursor.moveToNext() && !fragment.cursor.isAfterLast()) {
            Context context = fragment.getContext();
            SharedPreferences preferences = context != null ? AppUtils.getSharedPreferences("com.example.dictionary.keepestcustomStudy", studyId, context, 0) : null;
            if (fragment.customAnswered < (preferences != null ? preferences.getInt("numberOfQuestions", 2) : 2)) {
                fragment.bindSummary();
                return;
            }
        }

        Context context = fragment.getContext();
        SharedPreferences preferences = context != null ? AppUtils.getSharedPreferences("com.example.dictionary.keepestcustomStudy", studyId, context, 0) : null;
        // When the limit is reached, the summary shows sessionCount of sessionTotal +
        // sessionCount. When the rows run out first, it wraps to the first card, so a limit of 5
        // over 3 rows repeats rows.
        if (fragment.customAnswered >= (preferences != null ? preferences.getInt("numberOfQuestions", 2) : 2)) {
            LearningSummaryDialog dialog = new LearningSummaryDialog(fragment.sessionCount, fragment.sessionTotal + fragment.sessionCount, fragment.mode);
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
