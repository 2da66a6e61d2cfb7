/*
 * Extends Glide's RequestBuilder so chained calls keep returning this builder and its options are
 * held as ImageRequestOptions. The load and apply overrides call the parent and return this.
 * placeholder and diskCacheStrategy first make sure the current options are ImageRequestOptions,
 * then store what the option call returns as the builder's options.
 */
package app.study.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    public ImageRequestBuilder(Glide glide, RequestManager manager, Class<TranscodeType> clazz, Context context) {
        super(glide, manager, clazz, context);

    }

    @Override
    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        super.apply(options);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // The copy keeps this runtime class, so the cast to ImageRequestBuilder holds.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public RequestBuilder<TranscodeType> load(Object o) {
        super.load(o);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String str) {
        super.load(str);
        return this;
    }

    /**
     * Reuses the current options when they are already ImageRequestOptions, otherwise copies
     * requestOptions into a new instance. The result always replaces requestOptions.
     */
    public ImageRequestBuilder<TranscodeType> placeholder(int resourceId) {
        ImageRequestOptions options = getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) getMutableOptions() : new ImageRequestOptions().apply(this.requestOptions);
        this.requestOptions = options.placeholder(resourceId);
        return this;
    }

    /**
     * Same conversion as the resource-id overload, with a drawable placeholder instead.
     */
    public ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        ImageRequestOptions options = getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) getMutableOptions() : new ImageRequestOptions().apply(this.requestOptions);
        this.requestOptions = options.placeholder(drawable);
        return this;
    }

    /**
     * Converting first lets the strategy be set through ImageRequestOptions' own
     * diskCacheStrategy, which returns the narrower type.
     */
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        ImageRequestOptions options = getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) getMutableOptions() : new ImageRequestOptions().apply(this.requestOptions);
        this.requestOptions = options.diskCacheStrategy(strategy);
        return this;
    }
}
