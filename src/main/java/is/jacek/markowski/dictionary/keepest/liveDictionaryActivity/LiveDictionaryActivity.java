/*
 * Loads an online dictionary page, chosen per opened deck, into a WebView and lets the user fill
 * four card fields from it: front, back, notes and image url. Text selection opens an action mode
 * whose custom items read the selected text through JavaScript and store it. A long-press either
 * stores an image address or strips links from the page. The preview button shows the fields as a
 * card summary, and the floating button returns them to the caller with result code 400. Every
 * handler looks its views up through one lazily built id cache.
 */
package is.jacek.markowski.dictionary.keepest.liveDictionaryActivity;

import app.study.data.CardEntries;
import app.study.data.OnlineDictionaryPrefs;
import app.study.data.SettingsPrefs;
import app.dictionary.ui.CardSummaryDialogFragment;
import app.dictionary.ui.OnlineDictionaryDialog;

import app.ui.attr.util.AppHelpers;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.text.StringsKt;

import effects.view.animation.AnimationFactory;
import extras.anim.effects.builder.AnimationBuilder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import is.jacek.markowski.dictionary.keepest.R;

import java.util.HashMap;

/**
 * Allows using online dictionary to check meaning of a word.
 * Selected text can be copied to the sides of a card.
 */
public final class LiveDictionaryActivity extends AppCompatActivity {

    /**
     * Created on the first findCachedView call and keyed by view id.
     */
    public HashMap<Integer, View> viewCache;
    /**
     * The four card fields start empty and change only through the selection menu, an image
     * long-press or the clear item.
     */
    public String frontText = "";
    public String backText = "";
    public String noteText = "";
    public String imageUrl = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_dictionary);

        WebView web_live_dictionary = (WebView) findCachedView(R.id.web_live_dictionary);

        //Allow online Content: Due to security issues false by default!
        WebSettings settings = web_live_dictionary.getSettings();
        // JavaScript is switched on only when a settings object is returned.
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
        }
        // Failed loads show ErrorPageClient's escaped error text in place of the page.
        web_live_dictionary.setWebViewClient(new ErrorPageClient());

        //Note: If not found uses default dict.
        String dictionaryUrl = OnlineDictionaryPrefs.getOnlineDictionaryAddress(
                getBaseContext(), AppHelpers.getOpenedDeckId(getBaseContext()),
                "https://dictionary.cambridge.org/dictionary/english/");
        //ensure url is correct
        dictionaryUrl = URLUtil.guessUrl(dictionaryUrl);
        web_live_dictionary.loadUrl(dictionaryUrl);

        ImageView ibt_show_selected_live = (ImageView) findCachedView(R.id.ibt_show_selected_live);
        // Shows the card built from the current fields.
        ibt_show_selected_live.setOnClickListener((View v) -> {
            // Each toolbar button plays the same 100 ms squeeze animation on itself before acting.
            AnimationBuilder animation = AnimationFactory.createBuilder();
            animation.type = AnimationFactory.AnimationType.SQUEEZE;
            animation.duration = 100L;
            animation.createAnimator(ibt_show_selected_live).start();
            // A new CardEntry is filled from the current field values on each click, so the dialog
            // shows what would be returned at that moment.
            CardEntries.CardEntry newCard = new CardEntries.CardEntry();
            newCard.front = getFrontText();
            newCard.back = getBackText();
            newCard.notes = getNoteText();
            newCard.imageUrl = getImageUrl();
            new CardSummaryDialogFragment(newCard, false)
                    .show(getSupportFragmentManager(), CardSummaryDialogFragment.TAG);
        });


        ImageView img_web_back = (ImageView) findCachedView(R.id.img_web_back);
        img_web_back.setOnClickListener((View v)->{
            AnimationBuilder animation = AnimationFactory.createBuilder();
            animation.type = AnimationFactory.AnimationType.SQUEEZE;
            animation.duration = 100L;
            animation.createAnimator(img_web_back).start();
            // At the start or end of history the guards make the back and next buttons do nothing.
            if (web_live_dictionary.canGoBack())web_live_dictionary.goBack();
        });
        ImageView img_web_next = (ImageView) findCachedView(R.id.img_web_next);
        img_web_next.setOnClickListener((View v)->{
            AnimationBuilder animation = AnimationFactory.createBuilder();
            animation.type = AnimationFactory.AnimationType.SQUEEZE;
            animation.duration = 100L;
            animation.createAnimator(img_web_next).start();
            if (web_live_dictionary.canGoForward())web_live_dictionary.goForward();
        });
        ImageView img_web_dict_settings = (ImageView) findCachedView(R.id.img_web_dict_settings);
        img_web_dict_settings.setOnClickListener((View v)->{
            AnimationBuilder animation = AnimationFactory.createBuilder();
            animation.type = AnimationFactory.AnimationType.SQUEEZE;
            animation.duration = 100L;
            animation.createAnimator(img_web_dict_settings).start();
            new OnlineDictionaryDialog(web_live_dictionary)
                .show(getSupportFragmentManager(), "OnlineDictionarySettings");
        });
        ImageView fab_live_dictionary = (ImageView) findCachedView(R.id.fab_live_dictionary);
        // Result code 400. The fields hold the selected text already decoded, and the image url
        // is passed unchanged.
        fab_live_dictionary.setOnClickListener((View v)->{
            Intent returnIntent = new Intent();
            returnIntent.putExtra("front",frontText);
            returnIntent.putExtra("back",backText);
            returnIntent.putExtra("notes",noteText);
            returnIntent.putExtra("image",imageUrl);
            // A field that was never filled is sent as the empty string it started with.
            setResult(400,returnIntent);
            finish();
        });

        // Registering routes long-presses on the page to onCreateContextMenu below.
        registerForContextMenu(web_live_dictionary);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        WebView web_live_dictionary = (WebView) findCachedView(R.id.web_live_dictionary);
        Menu menu = mode.getMenu();
        // Clearing first drops the system's own selection items, so only the five items added
        // below appear.
        menu.clear();

        //add item to selection menu
        MenuItem front = menu.add(getString(R.string.front_side));
        front.setEnabled(true);
        // evaluateJavascript runs asynchronously. The callback gets the selection as a JSON string
        // literal on the UI thread, and the action mode is finished only once that value has
        // arrived.
        front.setVisible(true).setOnMenuItemClickListener((MenuItem item) -> {
            /*
                Get selected text and finish action mode.
             */
            web_live_dictionary.evaluateJavascript(
                    "window.getSelection().toString()",
                    (value -> {
                        // Trimming strips whitespace around the literal's quotes, not inside them,
                        // so a selection of " run " is still " run " after decoding. A null value
                        // leaves the field empty.
                        setFrontText(value != null ? selection(StringsKt.trim(value).toString()) : "");
                        Toast.makeText(getBaseContext(), new StringBuilder("Front:")
                                .append(getFrontText()).toString(), Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }));
            return true;
        });

        //add another item to selection menu
        MenuItem back = menu.add(getString(R.string.back_side));
        back.setEnabled(true);
        back.setVisible(true).setOnMenuItemClickListener((MenuItem item) -> {
            web_live_dictionary.evaluateJavascript(
                    "window.getSelection().toString()",
                    (value -> {
                        // Each pick replaces the previous back text rather than adding to it.
                        setBackText(value != null ? selection(StringsKt.trim(value).toString()) : "");
                        Toast.makeText(getBaseContext(), new StringBuilder("Back:")
                                .append(getBackText()).toString(), Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }));
            return true;
        });

        MenuItem note = menu.add(getString(R.string.plus_note));
        note.setEnabled(true);
        note.setVisible(true).setOnMenuItemClickListener((MenuItem item) -> {
            web_live_dictionary.evaluateJavascript(
                    "window.getSelection().toString()",
                    (value -> {
                        String selected = value != null ? selection(StringsKt.trim(value).toString()) : null;
                        // Notes grow by one line per pick. Starting from an empty note, picking
                        // run and then fast gives "\nrun\nfast", with a leading newline.
                        setNoteText(getNoteText() + "\n" + selected);
                        Toast.makeText(getBaseContext(), new StringBuilder("Note:")
                                .append(getNoteText()).toString(), Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }));
            return true;
        });

        MenuItem clear = menu.add(getString(R.string.clear_all));
        clear.setEnabled(true);
        clear.setVisible(true).setOnMenuItemClickListener((MenuItem item) -> {
            // All four fields are reset, including the image url. This item does not finish the
            // action mode.
            setFrontText("");
            setBackText("");
            setNoteText("");
            setImageUrl("");
            Toast.makeText(getBaseContext(), "Cleared!", Toast.LENGTH_SHORT).show();
            return true;
        });

        MenuItem paste = menu.add(getString(R.string.paste_text));
        paste.setEnabled(true);
        paste.setOnMenuItemClickListener((MenuItem item) -> {
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE);
            // The text stays empty when there is no clipboard service, no primary clip, or a first
            // item without text.
            CharSequence text = "";
            if (clipboard!=null) {
                ClipData primaryClip = clipboard.getPrimaryClip();
                ClipData.Item cbItem = primaryClip != null ? primaryClip.getItemAt(0) : null;
                text = cbItem != null && cbItem.getText() != null ? cbItem.getText() : "";
            }

            // the text is quoted as a script string literal
            web_live_dictionary.evaluateJavascript("document.activeElement.value=" + JSONObject.quote(text.toString()),
                    new DiscardValueCallback<>());

            // For example, clipboard text a"b produces the script
            // document.activeElement.value="a\"b", which sets the value of whichever element has
            // focus. The script's result is discarded.
            mode.finish();
            return true;
        });

        // The superclass is called only after the menu has been rebuilt.
        super.onActionModeStarted(mode);
    }

    @Override
    public void onStart() {

        // Listeners are set again on each start, replacing the earlier ones.
        ImageView img_website_close = (ImageView) findCachedView(R.id.img_website_close);
        // Finishing without setResult gives the caller RESULT_CANCELED and no card data.
        img_website_close.setOnClickListener((View v) -> finish());

        //Tutorial
        if (SettingsPrefs.getBooleanPref(this, "showTutorialOnlineDictionary")) {
            // The tutorial is shown on every start while the preference is true. Closing it writes
            // false, so later starts skip it.
            View cs_tut_dict = findCachedView(R.id.cs_tut_dict);
            cs_tut_dict.setVisibility(View.VISIBLE);
            ImageView img_tut_online_dict_close = (ImageView) findCachedView(R.id.img_tut_online_dict_close);
            img_tut_online_dict_close.setOnClickListener((View v) -> {
                SettingsPrefs.setBooleanPref(this, "showTutorialOnlineDictionary", false);
                cs_tut_dict.setVisibility(View.GONE);
            });
        }

        super.onStart();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView web_live_dictionary = (WebView) findCachedView(R.id.web_live_dictionary);
        WebView.HitTestResult result = web_live_dictionary.getHitTestResult();
        // Long-presses on other targets, such as plain text, change nothing.
        switch (result.getType()) {
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                // A later image long-press overwrites the stored url, and a missing address is
                // stored as an empty string.
                imageUrl= result.getExtra()==null?"":result.getExtra();
                Toast.makeText(this.getBaseContext(), "Image Selected!", Toast.LENGTH_SHORT).show();
                break;
            }
            // The script loads jQuery only if the page has none and polls every 100 ms until it
            // appears. It then takes that copy with noConflict(true), so the page's own jQuery
            // globals are restored.
            case WebView.HitTestResult.SRC_ANCHOR_TYPE: {
                // Removes link elements from the page, keeping their contents
                web_live_dictionary.evaluateJavascript(
                        "\n" +
                                "                (function(){\n" +
                                "                    if (window.jQuery !== undefined) {\n" +
                                "                        doStuff(jQuery);\n" +
                                "                    } else {\n" +
                                "                        var script = document.createElement('script');\n" +
                                "                        script.src = 'https://code.jquery.com/jquery-3.4.1.min.js';\n" +
                                "                        document.getElementsByTagName('head')[0].appendChild(script);\n" +
                                "                        var interval = setInterval(function(){\n" +
                                "                            if (window.jQuery) {\n" +
                                "                                clearInterval(interval);\n" +
                                "                                var JQ = jQuery.noConflict(true);\n" +
                                "                                doStuff(JQ);\n" +
                                "                            }\n" +
                                "                        }, 100);\n" +
                                "                    }\n" +
                                "                })();\n" +
                                "                \n" +
                                "                function doStuff(jQ) { jQ('a').contents().unwrap(); }\n" +
                                "                ", new DiscardJsCallback<>()
                );
                break;
            }
        }
    }

    // The selection arrives as a JSON string literal: "\"a\\nb\"" is the two lines a and b.
    private static String selection(String value) {
        try {
            // nextValue decodes the literal and its escapes, and the result is turned back into a
            // String.
            return String.valueOf(new JSONTokener(value).nextValue());
        } catch (JSONException e) {
            // Input that is not valid JSON is returned as given.
            return value;
        }
    }

    /**
     * Looks up a view by id, caching the result.
     */
    public View findCachedView(int id) {
        // Built lazily, so the cache exists before the first lookup in onCreate.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A missing id is cached as null, so its lookup is repeated on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * The menu handlers and the preview go through these accessors, while the result intent reads
     * the fields directly.
     */
    public final void setBackText(String backText) {
        this.backText = backText;
    }

    public final void setFrontText(String frontText) {
        this.frontText = frontText;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public final String getBackText() {
        return backText;
    }

    public final String getFrontText() {
        return frontText;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getNoteText() {
        return noteText;
    }
}
