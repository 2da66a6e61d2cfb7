// Stand-in for com.bumptech.glide.RequestBuilder: decodes the model off the main thread with the framework and delivers it on the main looper.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/**
 * The model is an http(s) URL, a content: or file: Uri, a data: URL, an absolute path, or a bare
 * file name in the app's files dir. The image is sampled down toward the target size. A failed
 * load delivers nothing.
 */
public class RequestBuilder<TranscodeType> implements Cloneable {

    // The latest request of each ImageView, so a recycled view shows only its newest image.
    private static final WeakHashMap<ImageView, Object> viewRequests = new WeakHashMap<>();

    /** Request options (unused by the load itself). */
    protected RequestOptions requestOptions;
    private final Class<TranscodeType> transcodeClass;
    private final Context context;
    private Object model;

    public RequestBuilder(Glide glide, RequestManager manager, Class<TranscodeType> transcodeClass, Context context) {
        this.transcodeClass = transcodeClass;
        this.context = context;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        // Replaces any earlier options, where the library merges the new ones into them.
        requestOptions = options;
        return this;
    }

    protected RequestOptions getMutableOptions() {
        return requestOptions;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RequestBuilder<TranscodeType> clone() {
        try {
            return (RequestBuilder<TranscodeType>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        return loadGeneric(model);
    }

    public RequestBuilder<TranscodeType> load(String string) {
        return loadGeneric(string);
    }

    private RequestBuilder<TranscodeType> loadGeneric(Object model) {
        this.model = model;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <Y extends SimpleTarget<TranscodeType>> Y into(final Y target) {
        start(target.width, target.height, resource -> target.onResourceReady((TranscodeType) resource, null));
        return target;
    }

    public void into(final ImageView view) {
        final Object request = new Object();
        viewRequests.put(view, request);
        view.setImageDrawable(null);
        // The size is read now, so a view not yet laid out gives 0 and a full-size decode; the
        // library waits for layout to learn the size.
        start(view.getWidth(), view.getHeight(), resource -> {
            if (viewRequests.get(view) != request) {
                return;
            }
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            } else {
                view.setImageDrawable((Drawable) resource);
            }
        });
    }

    private void start(final int width, final int height, final Consumer<Object> delivery) {
        final String source = String.valueOf(model);
        if (source.isEmpty()) {
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                final Object resource = decode(read(source), width, height);
                if (resource != null) {
                    mainHandler.post(() -> delivery.accept(resource));
                }
            } catch (Exception e) {
                // Failures are silent, as with no error target.
            }
        });
    }

    private byte[] read(String source) throws IOException {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            } finally {
                connection.disconnect();
            }
        }
        if (source.startsWith("data:")) {
            return Base64.decode(source.substring(source.indexOf(',') + 1), Base64.DEFAULT);
        }
        InputStream in;
        if (source.startsWith("content:") || source.startsWith("file:")) {
            in = context.getContentResolver().openInputStream(Uri.parse(source));
        } else if (source.startsWith("/")) {
            in = new FileInputStream(source);
        } else {
            in = new FileInputStream(new File(context.getFilesDir(), source));
        }
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private Object decode(byte[] bytes, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int sampleSize = 1;
        // Sampling stops at powers of two and scales no further: a 4000x3000 image for a 900x700
        // target passes at 2 (2000x1500) and 4 (1000x750) and stops at 8 (500 < 900), decoding
        // 1000x750; the library's default downsampling also rescales toward the target.
        while (width > 0 && height > 0
                && bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // Animated GIFs come out as a still first frame, unlike the library, which gives an
        // animated GifDrawable for drawable requests.
        if (bitmap == null || transcodeClass == Bitmap.class) {
            return bitmap;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
