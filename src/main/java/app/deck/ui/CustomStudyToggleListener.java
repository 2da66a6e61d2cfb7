/*
 * Toggles one deck in or out of a custom study's deck set when its row is tapped, and recolours
 * the row to match. The listener keeps the adapter, the deck id and the row's holder that it was
 * given when created. On each tap it reads the study's stored set, changes the set through
 * CustomStudyStore, and then tells the setup fragment, if one is found by its tag, that the decks
 * changed.
 */
package app.deck.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;


import app.dictionary.ui.CustomStudySetupFragment;
import app.study.data.CustomStudyStore;

import is.jacek.markowski.dictionary.keepest.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * This class handles being tapped on/off from custom study.
 */
public final class CustomStudyToggleListener implements View.OnClickListener {
    /**
     * Supplies the activity used for preferences and for the fragment manager, and the id of the
     * study being edited.
     */
    public final CustomStudyAdapter adapter;
    public final long deckId;
    public final CustomStudyAdapter.DeckViewHolder holder;

    @Override
    public final void onClick(View view) {
        Context studyContext = adapter.activity;
        long studyId = adapter.studyId;
        SharedPreferences preferences;
        // With no activity there are no preferences, so the set is null and isInStudy below is
        // false.
        if (studyContext != null) {
            preferences = studyContext.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + studyId, Context.MODE_PRIVATE);
        } else {
            preferences = null;
        }
        Set studySet = preferences != null ? app.ui.attr.util.AppUtils.getStringSet(preferences, "customStudyDecks") : null;
        // Ids are kept as strings, so deckId is converted before the lookup; deck 42 matches the
        // stored entry "42".
        boolean isInStudy = studySet != null && studySet.contains(String.valueOf(deckId));
        // Both branches skip the deck whose id equals the study id, so that deck is never added or
        // removed and keeps its colour.
        if (isInStudy && deckId != adapter.studyId) {
            holder.card.setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(holder.itemView.getContext(), R.color.cardViewSecondColor));
            CustomStudyStore.INSTANCE.removeFromStudySet(adapter.activity, "customStudyDecks", deckId, adapter.studyId);
        } else if (!isInStudy && deckId != adapter.studyId) {
            CustomStudyStore.INSTANCE.addToStudySet(adapter.activity, "customStudyDecks", new ArrayList<>(Collections.singleton(String.valueOf(deckId))), adapter.studyId);
            holder.card.setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(holder.itemView.getContext(), R.color.cardHighlightColor));
        }
        // The setup fragment is told after either branch, and also when nothing in the set
        // changed.
        androidx.fragment.app.FragmentActivity fragmentActivity = adapter.activity;

        androidx.fragment.app.FragmentManager manager = fragmentActivity != null ? fragmentActivity.getSupportFragmentManager() : null;
        CustomStudySetupFragment setup = (CustomStudySetupFragment) (manager != null ? manager.findFragmentByTag("CustomStudySetupFragment") : null);
        if (setup != null) {
            setup.onDecksChanged();
        }
    }

    public CustomStudyToggleListener(CustomStudyAdapter customStudyAdapter, long deckId, CustomStudyAdapter.DeckViewHolder deckViewHolder) {
        this.adapter = customStudyAdapter;
        this.deckId = deckId;
        this.holder = deckViewHolder;
    }
}
