/*
 * Opens a Google image search for the text passed in the intent extra, inside a WebView with
 * JavaScript on, and hands a result back to the caller. The close button returns an empty "url"
 * extra with result code 900. Long-pressing an image returns its address with code 999 and also
 * stores it through CardEditStore under the key "image".
 */
package is.jacek.markowski.dictionary.keepest.googleSearchActivity;

import app.study.data.CardEditStore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import is.jacek.markowski.dictionary.keepest.R;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class GoogleSearchActivity extends AppCompatActivity {

    public WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_search);

        // This is null if the caller set no such extra, and the search below then falls back to
        // the empty image search.
        String message = getIntent().getStringExtra("com.example.dictionary.keepest.MESSAGE");

        ImageView imgClose = findViewById(R.id.img_google_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("url", "");
                setResult(900,returnIntent);
                finish();
            }
        });

        webView = findViewById(R.id.webview_google);
        // A plain WebViewClient keeps clicked links loading inside this WebView instead of passing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);


        try {
            // The query is URL-encoded as UTF-8, so "red apple" becomes q=red+apple, and tbm=isch
            // asks for image results. A null message makes encode throw, which lands in the catch.
            webView.loadUrl("https://www.google.com/search?q=" + URLEncoder.encode(message, StandardCharsets.UTF_8.name()) + "&tbm=isch");

        }catch (Exception e){
            webView.loadUrl("https://www.google.com/search?tbm=isch");
            e.printStackTrace();

        }


        // Without this registration a long-press never reaches onCreateContextMenu.
        registerForContextMenu(webView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult result = webView.getHitTestResult();
        int eventType = WebView.HitTestResult.UNKNOWN_TYPE;
        // A null result leaves eventType at UNKNOWN_TYPE, which matches neither image type, so result is
        // never dereferenced below.
        if (result!=null) {
            eventType = result.getType();
        }
        if (WebView.HitTestResult.IMAGE_TYPE == eventType ||
                WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == eventType) {
            String url = result.getExtra();

            CardEditStore.saveEditedString(getApplicationContext(), "image", url);

            Intent returnIntent = new Intent();
            returnIntent.putExtra("url",url);
            setResult(999,returnIntent);

            finish();
        }
    }
}
