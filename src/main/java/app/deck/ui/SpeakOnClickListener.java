package app.deck.ui;

import android.animation.Animator;
import android.view.View;

import app.study.data.DeckInfo;
import app.study.data.ThreadSequencer;

import app.ui.attr.util.AppHelpers;
/**
 * This class handles speaking operation (blocking) start on click sound icon
 */
public class SpeakOnClickListener implements View.OnClickListener {
    public final WordCardAdapter adapter;
    public final WordCardAdapter.WordViewHolder holder;
    public final String front;
    public final String back;

    /**
     * Constructor
     *
     * @param adapter adapter
     * @param holder  view holder of currently clicked row
     * @param front   front text to speak
     * @param back    back text to speak
     */
    public SpeakOnClickListener(WordCardAdapter adapter, WordCardAdapter.WordViewHolder holder, String front, String back) {
        this.adapter = adapter;
        this.holder = holder;
        this.front = front;
        this.back = back;
    }

    /**
     * Speak front side, then back side
     *
     * @param view view currently clicked
     */
    @Override
    public void onClick(View view) {
        // The squeeze animation on the sound button runs first. Speaking or stopping waits until
        // it ends, about 100 ms after the click.
        extras.anim.effects.builder.AnimationBuilder builder = effects.view.animation.AnimationFactory.createBuilder();
        builder.type = effects.view.animation.AnimationFactory.AnimationType.SQUEEZE;
        builder.duration = 100L;
        Animator anim = builder.createAnimator(holder.soundButton);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            /**
             * If engine is running, then stop it.
             * If not, start new speaking task
             *
             * @param animator animator
             */
            @Override
            public void onAnimationEnd(Animator animator) {
                // Deck speak settings are read when the animation ends, not when the listener is
                // built.
                DeckInfo deckInfo = AppHelpers.loadDeckInfo(adapter.activity, -1L);
                // A click while speech is running only stops it; it never queues a second speech.
                if (adapter.activity.speechManager.isSpeaking()) {
                    adapter.activity.speechManager.stopEngines();
                } else {
                    // Speech runs on a new thread, off the UI thread. The front task is passed
                    // first with 1, the back task second with 2.
                    new Thread(new ThreadSequencer(
                            adapter.activity.speechManager.chooseSpeakThread(front, deckInfo.speakFront, 1, deckInfo.deckId),
                            adapter.activity.speechManager.chooseSpeakThread(back, deckInfo.speakBack, 2, deckInfo.deckId))).start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.start();
    }
}
