package app.dictionary.ui;

import android.view.View;

public class GiphyOpenListener implements View.OnClickListener {

    public final AddWordFragment fragment;

    public GiphyOpenListener(AddWordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Needs an attached activity. The chooser is shown under the tag "GiphyDialog".
        new GiphyChooserFragment().show(fragment.getActivity().getSupportFragmentManager(), "GiphyDialog");
    }
}
