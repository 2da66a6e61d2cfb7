/*
 * Subclass of Glide's RequestOptions whose overrides call the parent and cast the result back to
 * ImageRequestOptions, so the builder and manager in this package can keep working in this type.
 * The casts rely on the parent handing back this object or a copy of it, both of this runtime
 * class. lock is the one override that skips the parent, and centerCrop and fitCenter pair a
 * downsample strategy with a matching transform.
 */
package app.study.data;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Starts from the parent's defaults; ImageRequestBuilder and ImageRequestManager fill a fresh
     * instance through apply when converting other options.
     */
    public ImageRequestOptions() {

    }

    @Override
    public RequestOptions a() {
        return (ImageRequestOptions) super.a();
    }

    @Override
    public RequestOptions b(boolean b) {
        return (ImageRequestOptions) super.b(b);
    }

    /**
     * Unlike the other overrides, this does not call super. It only sets the inherited flag
     * isLocked and returns this instance.
     */
    @Override
    public RequestOptions lock() {
        isLocked = true;
        return this;
    }

    @Override
    public RequestOptions clone() {
        // The copy keeps this runtime class, so the cast holds.
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public RequestOptions d() {
        return (ImageRequestOptions) super.d();
    }

    @Override
    public RequestOptions e() {
        return (ImageRequestOptions) super.e();
    }

    @Override
    public RequestOptions f() {
        return (ImageRequestOptions) super.f();
    }

    /**
     * centerCrop goes through transform(...), while fitCenter uses scaleOnlyTransform(...) with
     * true. Keep each on its own method.
     */
    public final ImageRequestOptions centerCrop() {
        // Pairs CENTER_OUTSIDE downsampling with a CenterCrop transform.
        return (ImageRequestOptions) super.transform(DownsampleStrategy.CENTER_OUTSIDE, new CenterCrop());
    }

    public final ImageRequestOptions fitCenter() {
        // Pairs FIT_CENTER downsampling with a FitCenter transform.
        return (ImageRequestOptions) super.scaleOnlyTransform(DownsampleStrategy.FIT_CENTER, new FitCenter(), true);
    }

    @Override
    public RequestOptions decode(Class clazz) {
        return (ImageRequestOptions) super.decode(clazz);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    @Override
    public RequestOptions signature(Key key) {
        return (ImageRequestOptions) super.signature(key);
    }

    @Override
    public RequestOptions sizeMultiplier(float v) {
        return (ImageRequestOptions) super.sizeMultiplier(v);
    }

    @Override
    public RequestOptions a(boolean b) {
        return (ImageRequestOptions) super.a(b);
    }

    @Override
    public RequestOptions transform(Transformation option) {
        // Forwards to the parent's two-argument transform with true, so this one-argument form
        // never passes false.
        return (ImageRequestOptions) super.transform(option, true);
    }

    @Override
    public final ImageRequestOptions placeholder(Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    /**
     * ImageRequestBuilder.diskCacheStrategy stores this result as the builder's options.
     */
    public final ImageRequestOptions diskCacheStrategy(DiskCacheStrategy option) {
        return (ImageRequestOptions) super.diskCacheStrategy(option);
    }

    @Override
    public final ImageRequestOptions apply(RequestOptions options) {
        // Copies the given options into this one; the builder and manager call it on a new
        // instance to convert plain RequestOptions.
        return (ImageRequestOptions) super.apply(options);
    }

    @Override
    public final ImageRequestOptions placeholder(int id) {
        return (ImageRequestOptions) super.placeholder(id);
    }
}
