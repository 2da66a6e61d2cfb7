package app.dictionary.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.study.data.CustomStudyStore;
import app.ui.attr.util.AppUtils;

import java.util.ArrayList;

/**
 * Wrong-answer click: counts into sessionTotal and customAnswered, and adds cardId to the
 * customStudyCardsWrong set of studyId.
 */
public class AnswerClickListener implements View.OnClickListener {
    public final StudyFragment fragment;
    public final long cardId;
    public final long studyId;

    public AnswerClickListener(StudyFragment fragment, long cardId, long studyId) {
        this.fragment = fragment;
        this.cardId = cardId;
        this.studyId =studyId;
    }

    @Override
    public void onClick(View view) {
        fragment.sessionTotal++;
        fragment.customAnswered++;
        ArrayList<String> list = new ArrayList<>();
        String s = String.valueOf(cardId);
        list.add(s);
        // The card is recorded before the cursor moves, so it is stored even when this click ends
        // the session.
        CustomStudyStore.INSTANCE.addToStudySet(this.fragment.getContext(), "customStudyCardsWrong", list, studyId);

        // Same advance rule as NextQuestionClickListener, with numberOfQuestions defaulting to 2.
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
        if (fragment.customAnswered >= (preferences != null ? preferences.getInt("numberOfQuestions", 2) : 2))
        {
            // For example, 3 cards counted by NextQuestionClickListener and 2 here give 3 of 5.
            LearningSummaryDialog dialog = new LearningSummaryDialog(fragment.sessionCount, fragment.sessionTotal+fragment.sessionCount, fragment.mode);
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
