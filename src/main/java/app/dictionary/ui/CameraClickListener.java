/*
 * Launches the system camera from the add-word fragment so that the photo comes back to that
 * fragment as an activity result.
 */
package app.dictionary.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

public class CameraClickListener implements View.OnClickListener
{

    public final AddWordFragment fragment;

    public CameraClickListener(AddWordFragment fragment)
    {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Starting it through the fragment routes the result to the fragment's onActivityResult
        // with request code 222.
        fragment.startActivityForResult(cameraIntent, 222);
    }

}
