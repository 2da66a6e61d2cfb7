/*
 * Starts the system content picker, limited to openable image content, when the view is clicked.
 */
package app.dictionary.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens the device's picker for an image; AddWordFragment.onActivityResult handles request 333.
 */
public class OpenFromDeviceClickListener implements View.OnClickListener
{

    public final AddWordFragment fragment;

    public OpenFromDeviceClickListener(AddWordFragment fragment)
    {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {

        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Called on the fragment rather than its activity, so the chosen image comes back as a
        // result to the fragment.
        fragment.startActivityForResult(pickIntent, 333);
    }

}
