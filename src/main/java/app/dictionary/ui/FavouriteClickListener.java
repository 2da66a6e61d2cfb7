/*
 * Toggles a card's favourite flag from the writing-test dialog. It reloads the stored flag, writes
 * the opposite value to the card's FAVOURITE column, then redraws the button through the
 * fragment's static helper.
 */
package app.dictionary.ui;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import app.study.data.CardEntries;

import app.ui.attr.util.AppHelpers;
public final class FavouriteClickListener implements View.OnClickListener
{
    public final WritingTestDialogFragment fragment;
    public final WritingTestDialogFragment.QuizQuestion question;
    public final ImageButton favouriteButton;

    public FavouriteClickListener(WritingTestDialogFragment fragment, WritingTestDialogFragment.QuizQuestion question, ImageButton favouriteButton) {
        this.fragment = fragment;
        this.question = question;
        this.favouriteButton = favouriteButton;
    }

    @Override
    public final void onClick(View v)
    {
        ContentValues values = new ContentValues();
        int favourite;
        // The current state is read from the provider, not from the question's cached entry, so
        // repeated taps keep alternating. A stored 1 becomes 0; any other value becomes 1.
        if (CardEntries.loadEntry(fragment.getContext(), question.getEntry().entryId).favourite == 1) {
            values.put("FAVOURITE", 0);
            favourite = 0;
        } else {
            values.put("FAVOURITE", 1);
            favourite = 1;
        }
        String[] args = {String.valueOf(question.getEntry().entryId)};
        Context context = fragment.getContext();
        if (context == null) {
            throw new NullPointerException();
        }
        // The entry id fills the "_id=?" placeholder, so only that card's row is changed.
        context.getContentResolver().update(
            AppHelpers.cardsUri(),
            values,
            "_id=?",
            args
       );
        // The button is drawn from the value just written, not from a second read.
        WritingTestDialogFragment.updateFavouriteButton(fragment, favourite, favouriteButton);
    }
}
