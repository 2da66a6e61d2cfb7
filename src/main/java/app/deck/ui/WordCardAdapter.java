/*
 * Binds deck cards from a cursor into rows. It combines cursor columns (id, image, front, back)
 * with data loaded by card id (difficulty, favourite flag, tags). Each bind also reads the deck's
 * select-mode flag: in select mode a tap is forwarded to the checkbox, otherwise a tap opens the
 * editor and a long press enters select mode. The listener classes reach back through the public
 * activity field and the holder's wordId, which is set at the start of every bind. The cursor
 * position is shared state, moved both by binding and by findPosition.
 */
package app.deck.ui;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.study.data.CardEditStore;
import app.study.data.CardEntries;
import app.study.data.DeckPrefs;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

/**
 * This class is used for display cards in main window of deck
 */
public class WordCardAdapter extends RecyclerView.Adapter {
    /**
     * The adapter closes this cursor when it is detached. swapCursor replaces it without closing
     * the old one.
     */
    public Cursor cursor;
    public MainActivity activity;

    /**
     * Constructor
     *
     * @param cursor   Cursor with deck data
     * @param activity Activity
     */
    public WordCardAdapter(Cursor cursor, androidx.fragment.app.FragmentActivity activity) {
        this.cursor = cursor;
        // The activity must be a MainActivity, or this cast throws ClassCastException.
        this.activity = (MainActivity) activity;
    }

    /**
     * Inflate row layout
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_recycle_view_word, parent, false);
        return new WordViewHolder(view);
    }

    /**
     * Binds card data at given position to the row.
     *
     * @param holder   holder
     * @param position position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final WordViewHolder wordHolder = (WordViewHolder) holder;
        // Rows are recycled, so the cursor is moved before any column is read. Every read below
        // uses this position.
        cursor.moveToPosition(position);
        // wordId has to be set before the listeners are created below, because they read it from
        // the holder when clicked.
        wordHolder.wordId = cursor.getInt(cursor.getColumnIndex("_id"));
        String imageUrl = cursor.getString(cursor.getColumnIndex("IMAGE"));
        CardEntries.CardEntry entry = CardEntries.loadEntry(activity, wordHolder.wordId);
        // Difficulty 0, 1 and 2 map to easy, normal and hard, each with its own color. Any other
        // value leaves the view unchanged.
        switch (entry.difficulty) {
            case 0:
                wordHolder.difficultyView.setText(activity.getString(R.string.diff_easy));
                wordHolder.difficultyView.setTextColor(activity.getResources().getColor(R.color.ankiEasy, null));
                break;
            case 1:
                wordHolder.difficultyView.setText(activity.getString(R.string.diff_normal));
                wordHolder.difficultyView.setTextColor(activity.getResources().getColor(R.color.ankiGood, null));
                break;
            case 2:
                wordHolder.difficultyView.setText(activity.getString(R.string.diff_hard));
                wordHolder.difficultyView.setTextColor(activity.getResources().getColor(R.color.ankiAgain, null));
                break;
            default:
        }
        boolean isHighlight = entry.favourite != 0;
        StringBuilder sb = new StringBuilder();
        // Tags are split on runs of whitespace, and empty tokens are skipped. For example, " verb
        // irregular" becomes "#verb #irregular ".
        final String[] tagsArray = CardEntries.TagHelper.getTagsText(activity, wordHolder.wordId).split("\\s+");
        for (String tag : tagsArray) {
            if (tag.length() > 0) {
                sb.append("#" + tag + " ");
            }
        }
        String tags = sb.toString();

        // Only an image value longer than five characters shows the indicator. A value of five
        // characters or fewer hides it.
        if (imageUrl.length() > 5) {
            wordHolder.imageIndicator.setVisibility(View.VISIBLE);
            wordHolder.imageIndicator.setText("🖼️");
        } else {
            wordHolder.imageIndicator.setVisibility(View.GONE);
        }
        // show text with tags if given
        if (tags.length() > 0) {
            wordHolder.tagsView.setText(tags);
            wordHolder.tagsView.setVisibility(View.VISIBLE);
        } else {
            wordHolder.tagsView.setVisibility(View.GONE);
        }
        // animate the card whose id is stored in edit store
        if (CardEditStore.getWordIdIfSet(activity) == wordHolder.wordId) {
            extras.anim.effects.builder.AnimationBuilder builder = effects.view.animation.AnimationFactory.createBuilder();
            builder.type = effects.view.animation.AnimationFactory.AnimationType.FADE_IN_RIGHT;
            builder.m = 0;
            builder.duration = 900L;
            builder.createAnimator(wordHolder.card).start();
            CardEditStore.resetWordId(activity);
        }
        if (isHighlight) {
            wordHolder.card.setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.cardHighlightColor));
        } else {
            wordHolder.card.setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.cardViewMainColor));
        }

        String front = cursor.getString(cursor.getColumnIndex("FRONT"));
        String back = cursor.getString(cursor.getColumnIndex("BACK"));
        // The displayed text is trimmed, but the untrimmed strings are passed to the speech
        // listener.
        wordHolder.frontView.setText(front.trim());
        wordHolder.translationView.setText(back.trim());
        wordHolder.soundButton.setOnClickListener(new SpeakOnClickListener(this, wordHolder, front, back));
        // Select mode changes the row's role. The checkbox replaces the sound button, and a tap
        // toggles selection through the checkbox.
        if (new DeckPrefs(activity, AppHelpers.getOpenedDeckId(activity)).isCardsOperationsEnabled()) {
            wordHolder.selectBox.setVisibility(View.VISIBLE);
            wordHolder.soundButton.setVisibility(View.INVISIBLE);
            wordHolder.card.setOnClickListener(new ForwardClickListener(this, wordHolder));
            // Clearing the long-click handler stops a long press from starting select mode again
            // while it is already on.
            wordHolder.card.setOnLongClickListener(null);
        } else {
            wordHolder.selectBox.setVisibility(View.INVISIBLE);
            wordHolder.soundButton.setVisibility(View.VISIBLE);
            wordHolder.card.setOnClickListener(new OpenTranslationListener(this, wordHolder));
            wordHolder.card.setOnLongClickListener(new SelectModeLongClickListener(this, wordHolder));
        }

        // Checkbox state is restored from preferences on every bind, because a recycled row may
        // still show another card's state.
        boolean isSelected = new DeckPrefs(activity, AppHelpers.getOpenedDeckId(activity)).isCardSelected(wordHolder.wordId);
        wordHolder.selectBox.setChecked(isSelected);
        wordHolder.selectBox.setOnClickListener(new ToggleSelectionListener(this, wordHolder));
    }

    /**
     * returns item count
     *
     * @return item count
     */
    @Override
    public int getItemCount() {
        // A null cursor gives an empty list instead of failing.
        if (cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    /**
     * Find word ID and return its position as item id.
     *
     * @param id word ID
     * @return position of word (card view item) with given word ID, 0 if not found
     */
    public int findPosition(long id) {
        // The lookup is a linear scan that leaves the cursor at the last row checked. It returns 0
        // when no row matches, which is the same result as a match on the first row. For example,
        // ids 5, 9, 12 searched for 9 give 1.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            cursor.getPosition();
            if (id == cursor.getInt(cursor.getColumnIndex("_id"))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Change current cursor to new.
     *
     * @param cursor new cursor
     * @return previous cursor
     */
    public Cursor swapCursor(Cursor cursor) {
        // The old cursor is returned without being closed, and no change notification is sent to
        // the RecyclerView.
        Cursor old = this.cursor;
        this.cursor = cursor;
        return old;
    }

    /**
     * Close current cursor when detached from RecyclerView
     *
     * @param recyclerView recycler view
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Closing here ends the adapter's use of the cursor. Binding again after detach would need
        // a new cursor from swapCursor.
        if (cursor != null)
            cursor.close();
    }

    /**
     * Main view holder
     */
    public class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView frontView;
        public TextView translationView;
        public TextView tagsView;
        public CheckBox selectBox;
        public CardView card;
        public ImageButton soundButton;
        /**
         * This is the card id of the current bind. It changes each time the holder is rebound to a
         * different position.
         */
        public int wordId;
        public TextView imageIndicator;
        public TextView difficultyView;

        public WordViewHolder(View view) {
            super(view);
            this.frontView = view.findViewById(R.id.tv_word);
            this.translationView = view.findViewById(R.id.tv_translation);
            this.card = view.findViewById(R.id.card_word);
            this.soundButton = view.findViewById(R.id.img_sound);
            this.selectBox = view.findViewById(R.id.chb_word_select);
            this.tagsView = view.findViewById(R.id.tv_tags);
            this.imageIndicator = view.findViewById(R.id.tv_word_has_image);
            this.difficultyView = view.findViewById(R.id.tv_card_row_difficulty);
        }
    }
}
