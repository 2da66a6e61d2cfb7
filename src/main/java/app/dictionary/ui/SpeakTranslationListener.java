/*
 * Speaks, or stops speaking, a card's translation from the card summary dialog. A click plays a
 * 100 ms squeeze on the button, and the listener acts only when that animation ends. If speech is
 * playing it stops the engines; otherwise it speaks the "translation" argument with the deck's
 * speakBack setting and 2. The deck is looked up on each click from the "word_id" argument through
 * SpeakWordListener.cardDeckId.
 */
package app.dictionary.ui;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.study.data.DeckInfo;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public class SpeakTranslationListener implements View.OnClickListener {

    public final CardSummaryDialogFragment fragment;
    public final ImageView button;
    public final Bundle arguments;

    public SpeakTranslationListener(CardSummaryDialogFragment fragment, ImageView button, Bundle arguments) {
        this.fragment = fragment;
        this.button = button;
        this.arguments = arguments;
    }

    @Override
    public void onClick(View v) {
        extras.anim.effects.builder.AnimationBuilder animation = effects.view.animation.AnimationFactory.createBuilder();
        animation.type = effects.view.animation.AnimationFactory.AnimationType.SQUEEZE;
        animation.duration = 100;
        Animator animator = animation.createAnimator(button);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The activity and deck are read when the animation ends, not at click time, so
                // each click uses the deck currently stored for the card.
                MainActivity activity = (MainActivity) fragment.getActivity();
                DeckInfo deckInfo = AppHelpers.loadDeckInfo(fragment.getContext(), SpeakWordListener.cardDeckId(fragment.getContext(), arguments.getLong("word_id")));
                // One button both starts and stops speech, so a second tap while speech plays
                // silences it.
                if (activity.speechManager.isSpeaking()) {
                    activity.speechManager.stopEngines();
                } else {
                    activity.speechManager.chooseSpeakThread(
                            arguments.getString("translation"), deckInfo.speakBack, 2, deckInfo.deckId
                    ).start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }
}
