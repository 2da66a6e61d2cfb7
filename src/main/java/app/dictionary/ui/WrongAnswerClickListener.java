/*
 * Handles a wrong answer in a StudyFragment session. It counts the answer, records the card as
 * wrong through CustomStudyStore, then binds the next card, restarts from the first row, or shows
 * LearningSummaryDialog once numberOfQuestions answers are in. The counters and the cursor are
 * shared with RightAnswerClickListener, so both listeners advance the same session.
 */
package app.dictionary.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.study.data.CustomStudyStore;
import app.ui.attr.util.AppUtils;

import java.util.ArrayList;

/**
 * Wrong-answer click: counts into wrongCount and customAnswered, and adds cardId to the
 * customStudyCardsWrong set of deckId.
 */
public class WrongAnswerClickListener implements View.OnClickListener {
    public final StudyFragment fragment;
    /**
     * Id of the card on screen when this listener was made, and every click records this same id.
     */
    public final long cardId;
    public final long deckId;

    public WrongAnswerClickListener(StudyFragment fragment, long cardId, long deckId) {
        this.fragment = fragment;
        this.cardId = cardId;
        this.deckId =deckId;
    }

    @Override
    public void onClick(View view) {
        fragment.wrongCount++;
        fragment.customAnswered++;
        // The id goes in as a one-element list holding its decimal string.
        ArrayList<String> list = new ArrayList<>();
        list.add(String.valueOf(cardId));
        CustomStudyStore.INSTANCE.addToStudySet(this.fragment.getContext(), "customStudyCardsWrong", list, deckId);

        // Same advance rule as RightAnswerClickListener, with numberOfQuestions defaulting to 2.
        if (fragment.cursor.moveToNext() && !fragment.cursor.isAfterLast()) {
            Context context = fragment.getContext();
            SharedPreferences preferences = context != null ? AppUtils.getSharedPreferences("com.example.dictionary.keepestcustomStudy", deckId, context, Context.MODE_PRIVATE) : null;
            // With numberOfQuestions 2, the first answer gives customAnswered 1 and binds the next
            // row. The second gives 2 and falls through to the summary even if rows remain.
            if (fragment.customAnswered < (preferences != null ? preferences.getInt("numberOfQuestions", 2) : 2)) {
                fragment.bindSummary();
                return;
            }
        }

        Context context = fragment.getContext();
        SharedPreferences preferences = context != null ? AppUtils.getSharedPreferences("com.example.dictionary.keepestcustomStudy", deckId, context, Context.MODE_PRIVATE) : null;
        // Reached when the limit is met, or when the rows ran out with answers still to give.
        if (fragment.customAnswered >= (preferences != null ? preferences.getInt("numberOfQuestions", 2) : 2))
        {
            // For example, 3 cards counted by RightAnswerClickListener and 2 here give 3 of 5.
            LearningSummaryDialog dialog = new LearningSummaryDialog(fragment.rightCount, fragment.wrongCount+fragment.rightCount, fragment.mode);
            androidx.fragment.app.FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
            if (fragmentManager != null) {
                dialog.show(fragmentManager, "LearningSummaryDialogFragment");
            }
            // The study fragment closes even when no fragment manager was available for the
            // summary.
            fragment.dismiss();
        } else {
            // The rows ran out below the limit, so the session starts again at the first row.
            fragment.cursor.moveToFirst();
            fragment.bindSummary();
        }
    }
}
