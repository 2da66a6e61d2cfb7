/*
 * Speaks the translation field aloud, or stops speech, when its button is tapped. A click plays a
 * 500 ms zoom-in on the fragment's playTranslationButton, and all work happens only when that
 * animation ends. If AppHelpers.checkNotEmpty accepts the text, a speech manager that is already
 * speaking is stopped. Otherwise a speak thread is started for the text, using the deck's
 * speakBack setting and deckId. The same button therefore toggles between starting and stopping
 * speech.
 */
package app.dictionary.ui;

import android.animation.Animator;
import android.view.View;

import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import app.study.data.DeckInfo;

import app.ui.attr.util.AppHelpers;
/**
 * Listener for button with "back" or translation of card.
 * If clicked, speaks it, or stops the speech that is running.
 */
public class PlayTranslationClickListener implements View.OnClickListener {
    public final AddWordFragment fragment;
    public final DeckInfo deck;

    /**
     * The deck is captured once here, and its speakBack and deckId are reused on every later
     * click.
     */
    public PlayTranslationClickListener(AddWordFragment fragment, DeckInfo deck) {
        this.fragment = fragment;
        this.deck = deck;
    }

    @Override
    public void onClick(View v) {
        // The builder's type and duration must be set before createAnimator binds the animation to
        // the button.
        extras.anim.effects.builder.AnimationBuilder zoom = effects.view.animation.AnimationFactory.createBuilder();
        zoom.type = effects.view.animation.AnimationFactory.AnimationType.ZOOM_IN;
        zoom.duration = 500L;
        Animator zoomIn = zoom.createAnimator(fragment.playTranslationButton);
        zoomIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Goes on only when AppHelpers.checkNotEmpty returns true for the current translation text. The
                // back_mustnt_be_empty message is passed to it along with the text.
                if (AppHelpers.checkNotEmpty(fragment.getContext(), fragment.translationInput.getText().toString(), fragment.getString(R.string.back_mustnt_be_empty))) {
                    // The cast requires the fragment to be hosted by MainActivity.
                    final MainActivity mainActivity = (MainActivity) fragment.getActivity();
                    // The check runs after the 500 ms animation, so it sees the speech state at
                    // that moment rather than at the tap.
                    if (mainActivity.speechManager.isSpeaking())
                        mainActivity.speechManager.stopEngines();
                    else
                        mainActivity.speechManager.chooseSpeakThread(fragment.translationInput.getText().toString(),
                                deck.speakBack, 2, deck.deckId).start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        zoomIn.start();
    }
}
