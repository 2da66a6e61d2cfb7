/*
 * Speaks, or stops speaking, a card's word from the card summary dialog. It mirrors
 * SpeakTranslationListener but uses the "word" argument, the deck's speakFront setting and 1. A
 * click runs a 100 ms squeeze on the button and acts when it ends: it stops the engines if speech
 * is playing, or else starts a speak thread. The class also holds cardDeckId, which both listeners
 * use to find the deck of the card in "word_id".
 */
package app.dictionary.ui;

import android.animation.Animator;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.study.data.DeckInfo;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public class SpeakWordListener implements View.OnClickListener {

    public final CardSummaryDialogFragment fragment;
    public final ImageView button;
    public final Bundle arguments;

    public SpeakWordListener(CardSummaryDialogFragment fragment, ImageView button, Bundle arguments) {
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
                MainActivity activity = (MainActivity) fragment.getActivity();
                // The deck is resolved from the stored card row on every click, so speech follows
                // the row's current DECK_ID.
                DeckInfo deckInfo = AppHelpers.loadDeckInfo(fragment.getContext(), cardDeckId(fragment.getContext(), arguments.getLong("word_id")));
                if (activity.speechManager.isSpeaking()) {
                    activity.speechManager.stopEngines();
                } else {
                    activity.speechManager.chooseSpeakThread(
                            arguments.getString("word"), deckInfo.speakFront, 1, deckInfo.deckId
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

    /**
     * The deck of the stored card with this id, or -1 (the open deck) for a card not stored yet.
     */
    static long cardDeckId(Context context, long cardId) {
        // The value stays -1 when the query returns no cursor or no row. For example, id 42 stored
        // with DECK_ID 3 gives 3, while an unknown id gives -1.
        long deckId = -1L;
        Cursor cursor = context.getContentResolver().query(AppHelpers.cardsUri(), null, "_id=?", new String[]{String.valueOf(cardId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) deckId = cursor.getLong(cursor.getColumnIndex("DECK_ID"));
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return deckId;
    }
}
