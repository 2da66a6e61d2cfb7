/*
 * Click listener with an empty onClick, shared through one INSTANCE.
 */
package app.dictionary.ui;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
    }
}
