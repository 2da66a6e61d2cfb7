/*
 * Asks for confirmation before deleting the card being edited. A click inflates a custom dialog
 * with a message, a confirm text and a close icon. Confirming deletes the card row whose _id is
 * the fragment's "wordId" argument, removes that card's tag links, shows the card list and
 * dismisses the dialog. The close icon only dismisses.
 */
package app.dictionary.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.TagsUri;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;

public class DeleteCardListener implements View.OnClickListener {

    public final AddWordFragment fragment;
    public final View rootView;

    public DeleteCardListener(AddWordFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {
        // The long argument is narrowed to int, and that same int is used for both the card delete
        // and the tag delete.
        final int wordId = (int) fragment.getArguments().getLong("wordId");
        final Uri uri = AppHelpers.cardsUri();
        final String[] selectionArgs = new String[]{Integer.toString(wordId)};

        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
        // A null parent is passed because the dialog, not a container, holds this view.
        View dialogView = inflater.inflate(R.layout.dialog_delete_selected_cards, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_message);
        TextView tvConfirmDeletion = (TextView) dialogView.findViewById(R.id.tv_dialog_delete_confirm);

        tvMessage.setText(fragment.getActivity().getString(R.string.confirm_deletion));

        tvConfirmDeletion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card row goes first, then its tag rows through the "removeTagFromWord" path,
                // matched on CARD_ID.
                rootView.getContext().getContentResolver().delete(uri, "_id=?", selectionArgs);
                rootView.getContext().getContentResolver().delete(TagsUri.contentUri.buildUpon().appendPath("removeTagFromWord").build(),
                        "CARD_ID=?", new String[]{Integer.toString(wordId)});
                fragment.activity.showCardsFragment();
                dialog.dismiss();
            }
        });

        ImageView imgClose = (ImageView) dialogView.findViewById(R.id.img_template_close_dialog);

        TextView tvDialogTitle = (TextView) dialogView.findViewById(R.id.tv_template_title);
        String dialogTitle = fragment.getContext().getString(R.string.delete);
        tvDialogTitle.setText(dialogTitle);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // requestFeature must run before the window content is set, so it comes after create() but
        // before show(). The transparent background means only the inflated layout is drawn,
        // without the default dialog frame.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
