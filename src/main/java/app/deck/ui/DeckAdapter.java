/*
 * Shows one card row per deck from a cursor of decks, with the deck's name, card count, languages
 * and, depending on its review setting, how many front and back cards are due. The constructor and
 * swapCursor both refill deckIds from the cursor's _id column. Rows are bound by position from
 * that list, not from the cursor. Binding runs several lookups per row and attaches listeners that
 * open the deck or its popup menu. The deck marked as opened is drawn in the highlight colour.
 */
package app.deck.ui;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.study.data.DeckInfo;
import app.study.data.DeckPrefs;
import app.study.data.ReviewScheduler;

import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import java.util.ArrayList;

/**
 * This class displays dictionaries in the Dictionaries view.
 */
public class DeckAdapter extends RecyclerView.Adapter implements CursorConsumer {

    /**
     * Must be a MainActivity, because the constructor casts whatever activity it is given and any
     * other type fails there.
     */
    public MainActivity activity;
    public Cursor cursor;
    /**
     * Row ids in cursor order, so position n in this list is row n of the cursor.
     */
    public ArrayList<Long> deckIds = new ArrayList<>();


    @Override
    public int getItemCount() {
        // A null cursor shows an empty list.
        if (cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    @Override
    public void swapCursor(Cursor cursor) {
        // The adapter owns the cursor it holds and closes the old one before taking the new one.
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = cursor;
        // Ids are reloaded before notifyDataSetChanged so that rebinding reads the new rows.
        loadDeckIds();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        DeckViewHolder deckHolder = (DeckViewHolder) holder;
        long deckId = deckIds.get(pos);
        // The card count is the row count of a query for cards whose DECK_ID matches this deck.
        Cursor cardCounterCursor = activity.getContentResolver().query(AppHelpers.cardsQueryUri(), null, "DECK_ID=?", new String[]{Long.toString(deckId)}, null);
        int cardCount = 0;
        if (cardCounterCursor != null) {
            while (cardCounterCursor.moveToNext()) {
            }
            cardCount = cardCounterCursor.getCount();
            cardCounterCursor.close();
        }
        DeckInfo deckInfo = AppHelpers.loadDeckInfo(activity, deckId);
        deckHolder.deckId = deckId;
        deckHolder.deckTitle = deckInfo.name;
        deckHolder.frontLang = deckInfo.speakFront;
        deckHolder.backLang = deckInfo.speakBack;
        deckHolder.activity = activity;

        // The review setting decides which counts may show: 0 hides both, 1 shows front and back,
        // 2 shows front only and 3 shows back only. Any other value leaves both views as they
        // were.
        int smartReviewProgram = new DeckPrefs(activity, deckId).getSmartReview();
        int countBackCards = ReviewScheduler.INSTANCE.countBackCards(activity, (int) deckId);
        int countFrontCards = ReviewScheduler.INSTANCE.countFrontCards(activity, (int) deckId);

        if (smartReviewProgram == 0) {
            deckHolder.frontCountView.setVisibility(View.GONE);
            deckHolder.backCountView.setVisibility(View.GONE);
        }

        if (smartReviewProgram == 1) {
            deckHolder.frontCountView.setVisibility(View.VISIBLE);
            deckHolder.backCountView.setVisibility(View.VISIBLE);
        }
        if (smartReviewProgram == 2) {
            deckHolder.frontCountView.setVisibility(View.VISIBLE);
            deckHolder.backCountView.setVisibility(View.GONE);
        }
        if (smartReviewProgram == 3) {
            deckHolder.frontCountView.setVisibility(View.GONE);
            deckHolder.backCountView.setVisibility(View.VISIBLE);
        }

        // A count that may show is still hidden when it is zero; with setting 2, 3 due front cards
        // show the front text with 3, and 0 hides it.
        if(smartReviewProgram == 1 || smartReviewProgram == 2) {
            if (countFrontCards > 0) {
                deckHolder.frontCountView.setText(String.format(activity.getString(R.string.deck_front_to_review), countFrontCards));
                deckHolder.frontCountView.setVisibility(View.VISIBLE);
            } else {
                deckHolder.frontCountView.setVisibility(View.GONE);
            }
        }

        if(smartReviewProgram == 1 || smartReviewProgram == 3) {
            if (countBackCards > 0) {
                deckHolder.backCountView.setText(String.format(activity.getString(R.string.deck_back_to_review), countBackCards));
                deckHolder.backCountView.setVisibility(View.VISIBLE);
            } else {
                deckHolder.backCountView.setVisibility(View.GONE);
            }
        }


        // The title reads as name, colon, count, for example "Verbs: 12".
        deckHolder.titleView.setText(deckInfo.name + ": " + cardCount);
        String languagesForDeckCardStr = AppHelpers.languageName(activity, deckInfo.speakFront) + " - " + AppHelpers.languageName(activity, deckInfo.speakBack);
        deckHolder.langsView.setText(languagesForDeckCardStr);
        long openedId = AppHelpers.getOpenedDeckId(activity);
        // Both branches set a colour because holders are reused and would otherwise keep the
        // colour of the deck they showed before.
        if (deckHolder.deckId == openedId) {
            deckHolder.cardView.setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.cardHighlightColor));
        } else {
            deckHolder.cardView.setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.cardViewMainColor));
        }
        // Each bind attaches a fresh open listener for this holder.
        deckHolder.cardView.setOnClickListener(new DeckCardClickListener(this, deckHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_recycle_view_dictionary, parent, false);
        return new DeckViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recycleView) {
        super.onAttachedToRecyclerView(recycleView);
    }

    /**
     * Walks the cursor from its first row until it is past the last one, collecting each _id. If
     * any exception occurs during the walk, the walk stops, the ids read so far stay in the list,
     * and the cards fragment is shown.
     */
    public final void loadDeckIds() {
        deckIds.clear();
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    deckIds.add(id);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                activity.showCardsFragment();
            }
        }
    }

    public DeckAdapter(Cursor cursor, androidx.fragment.app.FragmentActivity activity) {
        this.cursor = cursor;
        this.activity = ((MainActivity) activity);
        // Ids are loaded here as well because the first binds can come before any swapCursor call.
        loadDeckIds();
    }

    /**
     * Holds one row's views, found once when the row is inflated. The deck's id, name and
     * languages are set on each bind, and the click and menu listeners read them when tapped.
     */
    public class DeckViewHolder extends RecyclerView.ViewHolder {
        // Adapter that created this holder.
        public final DeckAdapter adapter = DeckAdapter.this;
        public androidx.fragment.app.FragmentActivity activity;
        public TextView titleView;
        public long deckId;
        public TextView langsView;
        public TextView backCountView;
        public TextView frontCountView;
        public CardView cardView;
        public ImageView menuButton;
        public String deckTitle;
        public String frontLang;
        public String backLang;

        public DeckViewHolder(View card) {
            super(card);
            titleView = card.findViewById(R.id.tv_dictionary);
            langsView = card.findViewById(R.id.tv_custom_study_deck_langs);
            frontCountView = card.findViewById(R.id.tv_deck_anki_front_count);
            backCountView = card.findViewById(R.id.tv_deck_anki_back_count);
            cardView = card.findViewById(R.id.card_dictionary);
            menuButton = card.findViewById(R.id.img_open_dictionary);
            // Made once per holder; because it reads the holder's fields only when tapped, it acts
            // on whatever deck the holder shows at that time.
            menuButton.setOnClickListener(new DeckMenuClickListener(this, DeckAdapter.this, card));
        }
    }

}
