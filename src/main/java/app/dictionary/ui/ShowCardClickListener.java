package app.dictionary.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

public class ShowCardClickListener implements View.OnClickListener
{

    public final ImageView revealButton;
    public final CardView answerCard;

    public ShowCardClickListener(StudyFragment host, ImageView revealButton, CardView answerCard)
    {

        this.revealButton = revealButton;
        this.answerCard = answerCard;
    }

    @Override
    public void onClick(View v)
    {
        // GONE removes the reveal button from the layout once the answer card is shown.
        revealButton.setVisibility(View.GONE);
        answerCard.setVisibility(View.VISIBLE);
    }

}
