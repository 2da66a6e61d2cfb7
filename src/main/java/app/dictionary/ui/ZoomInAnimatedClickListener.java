package app.dictionary.ui;

import android.animation.Animator;
import android.view.View;

import app.study.data.DeckInfo;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public class ZoomInAnimatedClickListener implements View.OnClickListener
{

    public final WordEditFragment fragment;
    public final DeckInfo deck;

    public ZoomInAnimatedClickListener(WordEditFragment fragment, DeckInfo deck)
    {

        this.fragment = fragment;
        this.deck = deck;
    }

    @Override
    public void onClick(View v)
    {
        e.b.a.a_2.a_3 animation;
        animation = e.b.a.b.a();
        animation.q = e.b.a.b.a_2.ZOOM_IN;
        animation.p = 500L;
        Animator animator = animation.a(fragment.playWordButton);
        // Speaks the word once the button animation has finished
        animator.addListener(new Animator.AnimatorListener()
        {

            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The check runs when the animation ends, so text edited during the 500 ms
                // animation is what gets validated.
                boolean valid = d.b.k.s.a(
                    fragment.k(), fragment.wordInput.getText().toString(), fragment.a(R.string.front_mustnt_be_empty)
               );
                if (valid) {
                    MainActivity activity = (MainActivity) fragment.g();
                    // A second tap while speaking stops speech rather than restarting it.
                    if (activity.backgroundExecutors.isSpeaking())
                        activity.backgroundExecutors.stopEngines();
                    else {
                        activity.backgroundExecutors.chooseSpeakThread(fragment.wordInput.getText().toString(), deck.speakFront, 1, deck.deckId).start();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        animator.start();
    }

}
