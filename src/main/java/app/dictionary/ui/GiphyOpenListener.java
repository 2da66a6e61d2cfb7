/*
 * Opens a new GiphyChooserFragment on each click, as a dialog on the hosting activity's support
 * fragment manager under the tag "GiphyDialog".
 */
package app.dictionary.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class GiphyOpenListener implements View.OnClickListener {

    public final AddWordFragment fragment;

    public GiphyOpenListener(AddWordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        new GiphyChooserFragment().show(supportFragmentManager, "GiphyDialog");
    }
}
