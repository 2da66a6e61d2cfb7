package app.deck.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.study.data.CustomStudyStore;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import java.util.Set;

/**
 * This class is responsible to display decks to select in custom study
 */
public final class CustomStudyAdapter extends RecyclerView.Adapter {
    /**
     * Cursor with decks
     */
    public Cursor cursor;
    /**
     * This particular custom study ID
     */
    public final long studyId;
    /**
     * Main activity
     */
    public final MainActivity activity;

    /**
     * Constructor
     * @param activity main activity
     * @param cursor decks to display
     * @param studyId this particular custom study ID
     */
    public CustomStudyAdapter(MainActivity activity, Cursor cursor, long studyId) {
        this.activity = activity;
        this.cursor = cursor;
        this.studyId = studyId;
        // onBindViewHolder repositions the cursor for each row anyway. This move only affects
        // reads made before binding.
        if (this.cursor != null) {
            this.cursor.moveToFirst();
        }
        // Each new adapter passes this study's id, as a one-element string array, to the store
        // under "customStudyDecks".
        CustomStudyStore.INSTANCE.addToStudySet(activity, "customStudyDecks",
                kotlin.collections.CollectionsKt.arrayListOf(new String[]{String.valueOf(this.studyId)}), studyId);
    }

    /**
     * closes cursor when detached from recycler view
     * 
     * @param recyclerView recycler view
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Closing on detach leaves this adapter unable to bind rows again.
        Cursor current = this.cursor;
        if (current != null) {
            current.close();
        }
    }

    /**
     * View holder for deck row
     */
    public final class DeckViewHolder extends RecyclerView.ViewHolder {
        /**
         * row
         */
        public final CardView card;
        /**
         * deck name
         */
        public final TextView nameView;
        /**
         * languages
         */
        public final TextView langsView;

        public DeckViewHolder(View view) {
            super(view);
            this.card = view.findViewById(R.id.card_custom_study_decks);
            this.nameView = view.findViewById(R.id.tv_custom_study_deck_name);
            this.langsView = view.findViewById(R.id.tv_custom_study_deck_langs);
        }
    }

    /**
     * This method is responsible to fill multiple columns in single row.
     * @param holder row
     * @param index index
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        DeckViewHolder deckHolder = (DeckViewHolder) holder;
        Cursor current = this.cursor;
        if (current != null) {
            current.moveToPosition(index);
        }

        // A null cursor yields deckId -1 and null texts, so the row renders empty.
        long deckId = current != null ? current.getLong(current.getColumnIndex("_id")) : -1L;
        String deckName = current != null ? current.getString(current.getColumnIndex("DECK")) : null;
        String speakFront = current != null ? current.getString(current.getColumnIndex("SPEAK_FRONT")) : null;
        String speakBack = current != null ? current.getString(current.getColumnIndex("SPEAK_BACK")) : null;

        SharedPreferences studyPrefs = null;
        if (activity != null) {
            // Each study has its own preferences file: the prefix plus studyId, for example
            // studyId 7 ends in "customStudy7".
            studyPrefs = activity.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + studyId, Context.MODE_PRIVATE);
        }
        boolean isInStudy = false;
        if (studyPrefs != null) {
            // The set holds strings, so the deck id is compared in string form, for example 12 as
            // "12".
            Set<?> studyDecks = app.ui.attr.util.AppUtils.getStringSet(studyPrefs, "customStudyDecks");
            if (studyDecks != null) {
                isInStudy = studyDecks.contains(String.valueOf(deckId));
            }
        }
        // Decks already in this study get the highlight color, all others the secondary color.
        if (isInStudy) {
            if (deckHolder.card != null) {
                deckHolder.card.setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(holder.itemView.getContext(), R.color.cardHighlightColor));
            }
        } else {
            if (deckHolder.card != null) {
                deckHolder.card.setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(holder.itemView.getContext(), R.color.cardViewSecondColor));
            }
        }

        TextView nameView = deckHolder.nameView;
        if (nameView != null) {
            nameView.setText(deckName);
        }

        TextView langsView = deckHolder.langsView;
        if (langsView != null) {
            langsView.setText(AppHelpers.languageName(holder.itemView.getContext(), speakFront) + " - " + AppHelpers.languageName(holder.itemView.getContext(), speakBack));
        }

        if (deckHolder.card != null) {
            // The listener captures the deckId read at bind time, not the row position.
            deckHolder.card.setOnClickListener(new CustomStudyToggleListener(this, deckId, deckHolder));
        }
    }

    /**
     * This method inflates row layout
     * @param parent parent view group
     * @param type type
     * @return row layout
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_custom_study_deck, parent, false);
        return new CustomStudyAdapter.DeckViewHolder(v);
    }
    /**
     * returns max count of items
     * @return count of items
     */
    @Override
    public int getItemCount() {
        // A null cursor gives zero rows.
        return this.cursor != null ? this.cursor.getCount() : 0;
    }
}
