package app.deck.ui;

import android.view.View;

/**
 * This class handles clicking on row - forwarding click to check box
 */
public class ForwardClickListener implements View.OnClickListener {
    public final WordCardAdapter.WordViewHolder holder;

    /**
     * Constructor
     *
     * @param adapter adapter
     * @param holder  view holder of currently clicked row
     */
    public ForwardClickListener(WordCardAdapter adapter, WordCardAdapter.WordViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Invoke call on checkbox's onClick
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // In select mode a row click acts exactly like a checkbox click, so all toggling stays in
        // ToggleSelectionListener.
        holder.selectBox.callOnClick();
    }
}
