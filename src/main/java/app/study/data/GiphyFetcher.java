package app.study.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.deck.ui.GifAdapter;
import app.ui.attr.util.AppHelpers;

/**
 * Card images: the one image loader, and the GIF search of the GIF chooser.
 */
public final class GiphyFetcher {

    /**
     * The search service is read from this setting; without it the public GIF search is used.
     */
    public static final String SEARCH_ADDRESS_KEY = "gifSearchAddress";
    public static final String DEFAULT_SEARCH_ADDRESS = "https://api.giphy.com/v1/gifs/search";

    public static final class ImageLoader {

        /**
         * An empty image clears the view. URLs (http, https, content, file, data) and absolute paths
         * are loaded as they are; a bare name is a file in filesDir, where card images are stored.
         */
        public static void load(Context context, String image, ImageView view) {
            if (view == null) {
                return;
            }
            String model = image != null ? image : "";
            // An empty model still goes through Glide, so a load running for the view is dropped.
            if (!model.isEmpty() && !image.contains(":") && !image.startsWith("/")) {
                model = new File(context.getFilesDir(), image).getAbsolutePath();
            }
            Glide.with(context).asBitmap().load(model).into(view);
        }
    }

    /**
     * One search per keystroke. Only the newest search fills the list, so a late answer to an
     * older term never replaces the results of the current one.
     */
    public static final class SearchTask {
        private static final AtomicInteger latestSearch = new AtomicInteger();

        public final String apiKey;
        public final GifAdapter adapter;
        public final String term;
        public final String lang;
        public final ProgressBar progressBar;

        public SearchTask(String apiKey, GifAdapter adapter, String term, String lang, ProgressBar progressBar) {
            this.apiKey = apiKey;
            this.adapter = adapter;
            this.term = term;
            this.lang = lang;
            this.progressBar = progressBar;
        }

        public void execute() {
            final int search = latestSearch.incrementAndGet();
            if (term.trim().isEmpty()) {
                show(search, new ArrayList<String>());
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            SharedPreferences settings = progressBar.getContext().getSharedPreferences(AppHelpers.SETTINGS_PREFS, Context.MODE_PRIVATE);
            final String address = settings.getString(SEARCH_ADDRESS_KEY, DEFAULT_SEARCH_ADDRESS);
            final Handler mainThread = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<String> urls = find(address);
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            show(search, urls);
                        }
                    });
                }
            }).start();
        }

        private void show(int search, ArrayList<String> urls) {
            if (search != latestSearch.get()) {
                return;
            }
            adapter.gifUrls = new ArrayList<>(urls);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Asks the service for the term; any failure gives an empty list. The language is sent
         * without its country (en_US → en).
         */
        private ArrayList<String> find(String address) {
            ArrayList<String> urls = new ArrayList<>();
            HttpURLConnection connection = null;
            try {
                Uri.Builder query = Uri.parse(address).buildUpon()
                        .appendQueryParameter("api_key", apiKey)
                        .appendQueryParameter("q", term.trim())
                        .appendQueryParameter("limit", "25");
                String language = lang.split("[_-]")[0];
                if (!language.isEmpty()) {
                    query.appendQueryParameter("lang", language);
                }
                connection = (HttpURLConnection) new URL(query.build().toString()).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        body.write(buffer, 0, read);
                    }
                }
                JSONArray data = new JSONObject(body.toString("UTF-8")).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    urls.add(data.getJSONObject(i).getJSONObject("images").getJSONObject("fixed_height").getString("url"));
                }
            } catch (Exception e) {
                urls.clear();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return urls;
        }
    }
}
