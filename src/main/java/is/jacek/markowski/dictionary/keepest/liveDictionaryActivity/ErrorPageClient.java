/*
 * Replaces a page that failed to load with a short HTML message giving the error code, the
 * description and the failing URL.
 */
package is.jacek.markowski.dictionary.keepest.liveDictionaryActivity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

/**
 * Shows a plain error page when loading fails.
 */
public final class ErrorPageClient extends WebViewClient {
    @Override
    public void onReceivedError(@NonNull WebView view, int errorCode,
                                @NonNull String description, @NonNull String failingUrl) {
        // Escaping keeps characters such as < or & in the description or URL shown as text, not
        // read as markup.
        String errorPage = "Error: " + errorCode
                + "<br/> [" + TextUtils.htmlEncode(description) + "]<br/> " + TextUtils.htmlEncode(failingUrl);

        view.loadData(errorPage, "text/html", "UTF-8");
    }
}
