package app.dictionary.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import is.jacek.markowski.dictionary.keepest.R;

import app.study.data.OnlineDictionaryPrefs;

import app.ui.attr.util.AppHelpers;
import java.util.HashMap;

/**
 * Dialog to configure the online dictionary address of the current deck.
 */
public final class OnlineDictionaryDialog extends androidx.fragment.app.DialogFragment {

    /**
     * WebView that loads the address once the user saves it.
     */
    public final WebView webView;

    public OnlineDictionaryDialog(WebView webView) {
        this.webView = webView;
    }

    /**
     * Fills the address field with the address stored for the current deck, or the default one
     * when none is saved. It also wires the close button and the title. Every lookup on the dialog is
     * guarded, so a missing view is skipped rather than failing.
     */
    @Override
    public void onStart() {
        super.onStart();
        final long deckId = AppHelpers.getOpenedDeckId(getContext());
        // The same default LiveDictionaryActivity loads when no address is stored.
        String address = OnlineDictionaryPrefs.getOnlineDictionaryAddress(getContext(), deckId, "https://dictionary.cambridge.org/dictionary/english/");
        if (getDialog() != null) {
            TextView addressView = getDialog().findViewById(R.id.tv_online_dict_settings_address);
            if (addressView != null) addressView.setText(address);
        }

        TextView title = getDialog() != null ? getDialog().findViewById(R.id.tv_template_title) : null;

        ImageView close = getDialog() != null ? getDialog().findViewById(R.id.img_template_close_dialog) : null;
        if (close != null) close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineDictionaryDialog.this.dismiss();
            }
        });
        if (title != null) title.setText(getString(R.string.address));
    }

    /**
     * Builds the dialog from the online_dictionary_options layout. Both the builder and the
     * inflater need the activity, so without one this throws NullPointerException.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.fragment.app.FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) throw new NullPointerException();
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragmentActivity);
        Activity activity = getActivity();
        if (activity == null) throw new NullPointerException();
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.online_dictionary_options, null);
        TextView save = view.findViewById(R.id.tv_web_dictionary_save);
        builder.setView(view);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is read from the dialog at click time, so whatever the field shows at that
                // moment is saved.
                TextView text = getDialog() != null ? getDialog().findViewById(R.id.tv_online_dict_settings_address) : null;
                String address = String.valueOf(text != null ? text.getText() : null);
                final long deckId = AppHelpers.getOpenedDeckId(getContext());
                // Stored under the same deck id that onStart() reads from, so the dialog shows this
                // value the next time it opens.
                OnlineDictionaryPrefs.setOnlineDictionaryAddress(OnlineDictionaryDialog.this.getContext(), deckId, address);
                // guessUrl adds a missing scheme, so an address typed without one can still be
                // loaded.
                webView.loadUrl(URLUtil.guessUrl(address));
                alertDialog.dismiss();
            }
        });
        Window window = alertDialog.getWindow();
        if (window != null) app.ui.attr.util.AppUtils.setWindowBackground(Color.TRANSPARENT, window);
        if (window != null) window.requestFeature(Window.FEATURE_NO_TITLE);
        return alertDialog;
    }

    public HashMap viewCache;

    /**
     * Empties viewCache after the superclass call. If no cache was ever created, this step is
     * skipped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewCache != null) viewCache.clear();
    }
}
