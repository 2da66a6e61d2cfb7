package app.dictionary.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

public class HideAnswerClickListener implements View.OnClickListener
{

    public final ImageView hideAnswerButton;
    public final CardView answerCover;

    public HideAnswerClickListener(StudyFragment host, ImageView hideAnswerButton, CardView answerCover)
    {

        this.hideAnswerButton = hideAnswerButton;
        this.answerCover = answerCover;
    }

    @Override
    public void onClick(View v)
    {
        // GONE removes the hide button from the layout once the cover is shown again.
        hideAnswerButton.setVisibility(View.GONE);
        answerCover.setVisibility(View.VISIBLE);
    }

}
