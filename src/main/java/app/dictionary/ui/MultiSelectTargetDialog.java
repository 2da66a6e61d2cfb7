/*
 * Full-screen dialog that lists decks as destinations for a move or copy operation. onCreateView
 * makes the window transparent and untitled and sets its animation. It then inflates the layout
 * and connects a MultiSelectAdapter and a deck loader to the recycler view. onStart then sets the
 * title, wires the close icon and stretches the window. The operation code given at construction
 * goes to the adapter and selects the title wording.
 */
package app.dictionary.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.deck.ui.MultiSelectAdapter;
import app.study.data.DictionaryLoaderCallbacks;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import java.util.HashMap;

/**
 * Dialog for selecting the target deck
 * of a move/copy operation.
 */

public final class MultiSelectTargetDialog extends androidx.fragment.app.DialogFragment
{
    /**
     * The fully qualified class name, usable as the fragment-manager tag for this dialog.
     */
    public static final String TAG;

    static {
        String name = MultiSelectTargetDialog.class.getName();
        TAG = name;
    }

    /**
     * Operation code, fixed at construction and also handed to the adapter.
     */
    public final int operation;
    /**
     * May be null; onDestroyView empties it but keeps the map object.
     */
    public HashMap viewCache;

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The dialog may be null and is checked before each use, but a missing view throws here.
        Dialog dialog = this.getDialog();
        View view = this.getView();
        if (view == null) {
            throw new NullPointerException();
        } else {
            TextView title = (TextView) view.findViewById(R.id.tv_template_title);
            // The close icon is looked up in the dialog, not in the fragment view, and is wired
            // only when it is found.
            ImageView closeDialogButton = dialog != null ? (ImageView)dialog.findViewById(R.id.img_template_close_dialog) : null;
            if (closeDialogButton != null) {
                closeDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        MultiSelectTargetDialog.this.dismiss();
                    }
                });
            }

            String titleString;
            // Operation 2 is a copy, anything else a move
            if (this.operation == 2) {
                // Both branches use the same operation_to format with one argument; only the
                // inserted copy or move label differs.
                String format = this.getResources().getString(R.string.operation_to);
                Object[] formatArgs = new Object[]{this.getString(R.string.copy)};
                titleString = String.format(format, formatArgs);
            } else {
                String format = this.getResources().getString(R.string.operation_to);
                Object[] formatArgs = new Object[]{this.getString(R.string.move)};
                titleString = String.format(format, formatArgs);
            }

            title.setText(titleString);
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    // super.onStart has already shown the dialog, so setting MATCH_PARENT here
                    // makes it fill the screen both ways. A dialog without a window throws.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    throw new NullPointerException();
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (inflater == null) {
            throw new NullPointerException("inflater");
        } else {
            // Each window change below runs only when both the dialog and its window exist, so it
            // is skipped when there is no dialog.
            Dialog dialog = this.getDialog();
            Window window;
            if (dialog != null) {
                window = dialog.getWindow();
                if (window != null) {
                    app.ui.attr.util.AppUtils.setWindowBackground(Color.TRANSPARENT, window);
                }
            }

            dialog = this.getDialog();
            if (dialog != null) {
                window = dialog.getWindow();
                if (window != null) {
                    // Window.requestFeature must come before the dialog's content is set, so it is
                    // done while the view is being created.
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                }
            }

            WindowManager.LayoutParams attributes;
            dialog = getDialog();
            if (dialog != null) {
                window = dialog.getWindow();
                if (window != null) {
                    attributes = window.getAttributes();
                    if (attributes != null) {
                        attributes.windowAnimations = R.style.DialogAnimation;
                    }
                }
            }


            View root;
            root = inflater.inflate(R.layout.fragment_multi_select_target, container, false);

            RecyclerView recyclerView = root.findViewById(R.id.rv_multiselect_destination);
            // The adapter is built with a null first argument, the operation code, the activity
            // and this dialog.
            MultiSelectAdapter adapter = new MultiSelectAdapter(null, operation, getActivity(), this);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
            // restartLoader discards any earlier load with id 1, so each new view queries decksUri
            // again. The cast requires the host activity to be a MainActivity.
            androidx.loader.app.LoaderManager.getInstance(this)
                .restartLoader(1, null, new DictionaryLoaderCallbacks((MainActivity)getActivity(), recyclerView, AppHelpers.decksUri()));


            return root;
        }
    }

    /**
     * Stores the operation code that selects the title and is passed to the adapter.
     */
    public MultiSelectTargetDialog(int operation)
    {
        this.operation = operation;
    }

    /**
     * The framework recreates fragments through this no-argument constructor. The operation falls
     * back to 0, which gives the move title.
     */
    public MultiSelectTargetDialog()
    {
        this(0);
    }
}
