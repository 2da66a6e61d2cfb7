package app.dictionary.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.deck.ui.WordCardAdapter;
import app.study.data.CardEntries;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public class NextWordClickListener implements View.OnClickListener
{

    public final StudyFragment host;
    public final TextView rightButton;

    public NextWordClickListener(StudyFragment host, TextView rightButton)
    {

        this.host = host;
        this.rightButton = rightButton;
    }

    @Override
    public void onClick(View v)
    {
        /* If browsing custom study session, skip browsing and just click the right button */

        if (host.mode == StudyFragment.MODE_CUSTOM_WORD || host.mode == StudyFragment.MODE_CUSTOM_TRANSLATION)
            rightButton.callOnClick();
        else {

            /*
             * Treat dialog arguments, used for loading word contents, as "model".
             */

            Bundle args = host.getArguments();
            MainActivity activity = (MainActivity) host.getActivity();
            WordCardAdapter adapter = (WordCardAdapter) activity.wordsFragment.
                recyclerView.
               getAdapter();
            // One past the current word's position; a result of -1 from findPosition gives 0.
            int nextPosition = adapter.findPosition(args.getLong("word_id", 0L)) + 1;
            activity.wordsFragment.
                recyclerView.scrollToPosition(nextPosition);

            // Wraps past either end: an index at or above adapter.getItemCount() restarts at 0,
            // and a negative one goes to adapter.getItemCount() - 1.
            if (nextPosition >= adapter.getItemCount())
                nextPosition = 0;
            else if (nextPosition < 0)
                nextPosition = adapter.getItemCount() - 1;
            adapter.cursor.moveToPosition(nextPosition);
            long newWordId = adapter.cursor.getLong(adapter.cursor.getColumnIndex("_id"));

            /* Load word data and set new values */

            CardEntries.CardEntry card = CardEntries.loadEntry(host.getContext(), newWordId);
            // The args are rewritten in place before bindSummary runs, so the summary is rebuilt
            // from the new word.
            args.putLong("word_id", newWordId);
            args.putString("word", card.front);
            args.putString("translation", card.back);
            args.putString("notes", card.notes);
            args.putString("tags", card.tags);
            // bindSummary reads the card from cachedWord when there is no study cursor.
            host.cachedWord = card;

            /* Animate transition */

            ConstraintLayout dialogLayout = host.getView().findViewById(R.id.layout_word_summary);
            // Speech of the previous word is stopped before the new one fades in.
            activity.speechManager.stopEngines();
            extras.anim.effects.builder.AnimationBuilder animation = effects.view.animation.AnimationFactory.createBuilder();
            animation.type = effects.view.animation.AnimationFactory.AnimationType.FADE_IN_LEFT;
            animation.duration = 300L;
            animation.createAnimator(dialogLayout).start();
         /* End animation */

            host.bindSummary();

        }
    }

}
