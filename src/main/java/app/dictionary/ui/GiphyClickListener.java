package app.dictionary.ui;

import android.view.View;

public class GiphyClickListener implements View.OnClickListener
{

    public final WordEditFragment fragment;

    public GiphyClickListener(WordEditFragment fragment)
    {

        this.fragment = fragment;
    }

    /**
     * Opens the GIF chooser dialog and fails fast when the fragment has no activity.
     */
    @Override
    public void onClick(View v)
    {
        d.k.a.e_2 activity = fragment.g();
        if (activity != null) {
            d.k.a.j supportFragmentManager = activity.g();
            new GiphyChooserFragment().a(supportFragmentManager, "GiphyDialog");
        } else {
            throw new NullPointerException("activity");
        }
    }

}
