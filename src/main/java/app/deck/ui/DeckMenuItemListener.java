/*
 * Carries out the deck popup menu's actions, chosen by the tapped item's id: open, edit, reset
 * reviews, export and delete. Each action reads the deck's id, title and languages from the holder
 * reached through the menu click listener, so it acts on whichever deck the row currently shows.
 * Reset, export and delete each build a custom dialog from a layout, wire its buttons and close
 * icon, and show it. Their work happens only when a confirm or format button is tapped. Handled
 * items return true.
 */
package app.deck.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseHelper;
import app.dictionary.ui.DeckEditDialogFragment;

import app.ui.attr.util.AppHelpers;
import androidx.appcompat.widget.PopupMenu;

import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

/**
 * This class handles the actions of a deck's popup menu.
 */
public class DeckMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final DeckMenuClickListener menuClickListener;
    /**
     * The card view's context, used to build the export dialog and read its title string.
     */
    public final Context context;

    public DeckMenuItemListener(DeckMenuClickListener menuClickListener, Context context) {
        this.menuClickListener = menuClickListener;
        this.context = context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_decks_open) {
            // Opening reuses the card's own click listener, so it follows the same path as tapping
            // the card.
            menuClickListener.viewHolder.cardView.callOnClick();
            return true;
        }
        if (id == R.id.menu_decks_edit) {
            long deckId = menuClickListener.viewHolder.deckId;
            String title = menuClickListener.viewHolder.deckTitle;
            String frontLang = menuClickListener.viewHolder.frontLang;
            String backLang = menuClickListener.viewHolder.backLang;
            // The dialog receives the deck's id, title and both languages as the row holds them.
            DeckEditDialogFragment.Companion.newInstance(1, deckId, title, frontLang, backLang)
                    .show(menuClickListener.viewHolder.adapter.activity.getSupportFragmentManager(), "this");
            return true;
        }
        if (id == R.id.menu_decks_reset) {
            MainActivity activity =  menuClickListener.viewHolder.adapter.activity;
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_reset_smart_review, null);
            builder.setView(view);
            TextView titleView = view.findViewById(R.id.tv_template_title);
            TextView message = view.findViewById(R.id.tv_message);
            TextView confirmButton = view.findViewById(R.id.tv_dialog_reset_smart_review_confirm);
            titleView.setText(R.string.reviews_title);
            // The message is the reset prompt followed by the deck title in double quotes.
            message.setText(activity.getString(R.string.reset_smart_review) + "\"" + menuClickListener.viewHolder.deckTitle + "\"");
            ImageView closeButton = view.findViewById(R.id.img_template_close_dialog);
            // The dialog is created before the listeners are set, so they can dismiss this exact
            // dialog.
            final AlertDialog dialog = builder.create();
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity mainActivity = menuClickListener.viewHolder.adapter.activity;
                    long deckId = menuClickListener.viewHolder.deckId;
                    SQLiteDatabase database = new DatabaseHelper(mainActivity).getWritableDatabase();
                    // If execSQL throws, setTransactionSuccessful is skipped and endTransaction
                    // rolls the update back.
                    database.beginTransaction();
                    try {
                        // Sets the interval and time of both the front and the back side to zero
                        // for every card in this deck.
                        database.execSQL("UPDATE CARDS SET intervalFront=0, datetimeFront=0, intervalBack=0, datetimeBack=0 WHERE DECK_ID="
                                + deckId + ";");
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    database.close();
                    // Observers of the cards URI are told that the rows changed.
                    mainActivity.getContentResolver().notifyChange(AppHelpers.cardsUri(), null);
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.dictionary_reviews_reset), Toast.LENGTH_SHORT).show();
                    // Both last-study times, back and front, are zeroed in the deck's own review
                    // preferences file, whose name ends with the deck id. commit writes
                    // synchronously, before the list is refreshed.
                    SharedPreferences backPreferences = mainActivity != null
                            ? mainActivity.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + deckId, Context.MODE_PRIVATE)
                            : null;
                    if (backPreferences != null) {
                        SharedPreferences.Editor editor = backPreferences.edit();
                        if (editor != null) {
                            SharedPreferences.Editor updated = editor.putLong("lastStudyBack", 0L);
                            if (updated != null) {
                                updated.commit();
                            }
                        }
                    }
                    SharedPreferences frontPreferences = mainActivity != null
                            ? mainActivity.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + deckId, Context.MODE_PRIVATE)
                            : null;
                    if (frontPreferences != null) {
                        SharedPreferences.Editor editor = frontPreferences.edit();
                        if (editor != null) {
                            SharedPreferences.Editor updated = editor.putLong("lastStudyFront", 0L);
                            if (updated != null) {
                                updated.commit();
                            }
                        }
                    }
                    // Rebinding every row recomputes the due counts shown for the front and the
                    // back.
                    menuClickListener.viewHolder.adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The title feature is requested before show, as the window requires. The transparent
            // window background leaves only the layout's own background visible.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            return true;
        }
        if (id == R.id.menu_decks_export) {
            // The keep button passes index 0 and the csv button passes index 1.
            final String[] extensions = {".keep", ".csv"};
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            View view = LayoutInflater.from(menuClickListener.viewHolder.adapter.activity).inflate(R.layout.dialog_choose_export_format, null);
            builder.setView(view);
            ((TextView) view.findViewById(R.id.tv_template_title)).setText(context.getResources().getString(R.string.choose_format));
            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            view.findViewById(R.id.radio_export_keep).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The export name joins the title and both languages with underscores, so
                    // title Verbs, front en and back de give Verbs_en_de. The extension is passed
                    // separately.
                    String name = menuClickListener.viewHolder.deckTitle + "_" + menuClickListener.viewHolder.frontLang + "_" + menuClickListener.viewHolder.backLang;
                    // Uses the activity stored in the holder at bind time, and narrows the deck id
                    // to int for the export call.
                    AppHelpers.exportDeck(menuClickListener.viewHolder.activity,
                            ((int) menuClickListener.viewHolder.deckId), name, 1, extensions[0]);
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.radio_export_csv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = menuClickListener.viewHolder.deckTitle + "_" + menuClickListener.viewHolder.frontLang + "_" + menuClickListener.viewHolder.backLang;
                    AppHelpers.exportDeck(menuClickListener.viewHolder.activity,
                            ((int) menuClickListener.viewHolder.deckId), name, 1, extensions[1]);
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.img_template_close_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            return true;
        }
        if (id == R.id.menu_decks_delete) {
            // One argument array serves both deletes: the deck row by its _id and its cards by
            // DECK_ID.
            final String[] selectionArgs = {Long.toString(menuClickListener.viewHolder.deckId)};
            AlertDialog.Builder builder = new AlertDialog.Builder(menuClickListener.viewHolder.adapter.activity);
            View view = LayoutInflater.from(menuClickListener.viewHolder.adapter.activity).inflate(R.layout.dialog_delete_selected_cards, null);
            builder.setView(view);
            TextView title = view.findViewById(R.id.tv_template_title);
            TextView message = view.findViewById(R.id.tv_message);
            TextView confirmButton = view.findViewById(R.id.tv_dialog_delete_confirm);
            title.setText(R.string.delete);
            message.setText(menuClickListener.viewHolder.adapter.activity.getString(R.string.confirm_deletion_of) + "\"" +
                    menuClickListener.viewHolder.deckTitle + "\"");
            final AlertDialog deleteDeckDialog = builder.create();
            ImageView closeDialog = view.findViewById(R.id.img_template_close_dialog);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuClickListener.itemView.getContext().getContentResolver().delete(
                            AppHelpers.decksUri(), "_id=?",
                            selectionArgs
                    );
                    menuClickListener.itemView.getContext().getContentResolver().delete(AppHelpers.cardsUri(),
                            "DECK_ID=?",
                            selectionArgs
                    );
                    // Runs only after both delete calls have been issued.
                    AppHelpers.ensureOpenDeck(menuClickListener.viewHolder.adapter.activity);
                    deleteDeckDialog.dismiss();
                }
            });
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDeckDialog.dismiss();
                }
            });
            deleteDeckDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            deleteDeckDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            deleteDeckDialog.show();
            return true;
        }
        // Any other item is left unhandled.
        return false;
    }
}
