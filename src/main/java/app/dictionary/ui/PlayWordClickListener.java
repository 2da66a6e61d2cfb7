/*
 * Speaks the front side being edited in AddWordFragment. A click plays a 500 ms zoom-in on the
 * fragment's play button. When that animation ends, the current word text is checked for
 * emptiness. If the check passes, speech that is already running is stopped, and otherwise a new
 * speech thread reads the word with the deck's front voice. The word text and the button are read
 * from the fragment's fields, so both refer to the fragment's current views.
 */
package app.dictionary.ui;

import android.animation.Animator;
import android.view.View;

import app.study.data.DeckInfo;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public class PlayWordClickListener implements View.OnClickListener
{

    public final AddWordFragment fragment;
    public final DeckInfo deck;

    public PlayWordClickListener(AddWordFragment fragment, DeckInfo deck)
    {

        this.fragment = fragment;
        this.deck = deck;
    }

    @Override
    public void onClick(View v)
    {
        extras.anim.effects.builder.AnimationBuilder animation;
        animation = effects.view.animation.AnimationFactory.createBuilder();
        animation.type = effects.view.animation.AnimationFactory.AnimationType.ZOOM_IN;
        animation.duration = 500L;
        // The animation runs on the fragment's playWordButton, not on the clicked view v.
        Animator animator = animation.createAnimator(fragment.playWordButton);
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
                boolean valid = AppHelpers.checkNotEmpty(
                    fragment.getContext(), fragment.wordInput.getText().toString(), fragment.getString(R.string.front_mustnt_be_empty)
               );
                if (valid) {
                    // The cast expects the fragment to be hosted by MainActivity, whose
                    // speechManager owns all speaking and stopping.
                    MainActivity activity = (MainActivity) fragment.getActivity();
                    // A second tap while speaking stops speech rather than restarting it.
                    if (activity.speechManager.isSpeaking())
                        activity.speechManager.stopEngines();
                    else {
                        // Side 1 is passed with deck.speakFront, the same front pairing that
                        // QuizPlayFrontListener uses. The deck id goes along with them, and the
                        // thread starts as soon as it is built.
                        activity.speechManager.chooseSpeakThread(fragment.wordInput.getText().toString(), deck.speakFront, 1, deck.deckId).start();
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
