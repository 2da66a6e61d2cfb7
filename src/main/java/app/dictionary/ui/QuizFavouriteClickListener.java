/*
 * Toggles the favourite flag of the quiz's current card on each click. The current value is read
 * fresh from storage through CardEntries.loadEntry and flipped. It is then written to FAVOURITE
 * through the content resolver, and the star button is redrawn to show it.
 */
package app.dictionary.ui;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import app.study.data.CardEntries;

import app.ui.attr.util.AppHelpers;
public final class QuizFavouriteClickListener implements View.OnClickListener {

    public final QuizDialogFragment fragment;
    public final QuizDialogFragment.QuizState quizState;
    public final ImageButton favouriteButton;

    public QuizFavouriteClickListener(QuizDialogFragment fragment, QuizDialogFragment.QuizState quizState, ImageButton favouriteButton) {
        this.fragment = fragment;
        this.quizState = quizState;
        this.favouriteButton = favouriteButton;
    }

    @Override
    public final void onClick(View v) {
        ContentValues changeFavourite = new ContentValues();
        final int updatedFavourite;
        // Reading the stored value rather than a cached one makes repeated clicks alternate
        // between 0 and 1.
        int nowFavourite = CardEntries.loadEntry(fragment.getContext(), quizState.getCard().entryId).favourite;
        // Only exactly 1 counts as favourite, so any other stored value, such as 0 or 2, becomes
        // 1.
        if (nowFavourite == 1) {
            changeFavourite.put("FAVOURITE", 0);
            updatedFavourite = 0;
        } else {
            changeFavourite.put("FAVOURITE", 1);
            updatedFavourite = 1;
        }
        String[] whereArgs = {String.valueOf(quizState.getCard().entryId)};
        Context context = fragment.getContext();
        if (context == null) throw new NullPointerException();
        context
                .getContentResolver()
                .update(AppHelpers.cardsUri(), changeFavourite, "_id=?", whereArgs);
        // The button gets the value that was written, without reading it back.
        QuizDialogFragment.updateStarButton(fragment, updatedFavourite, favouriteButton);
    }
}
