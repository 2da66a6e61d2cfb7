package app.study.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ImageRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {

    public ImageRequestBuilder(com.bumptech.glide.Glide glide, e.c.a.m manager, Class<TranscodeType> clazz, Context context) {
        super(glide, manager, clazz, context);

    }

    @Override
    public com.bumptech.glide.RequestBuilder<TranscodeType> a(e.c.a.u.e_2 options) {
        super.a(options);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public com.bumptech.glide.RequestBuilder<TranscodeType> a(Object o) {
        super.a(o);
        return this;
    }

    /**
     * Calls super.b, not super.a, yet still returns this builder for chaining.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(String str) {
        super.b(str);
        return this;
    }

    /**
     * Reuses the current options when they are already ImageRequestOptions, otherwise copies g
     * into a new instance. The result always replaces g.
     */
    public ImageRequestBuilder<TranscodeType> placeholder(int resourceId) {
        ImageRequestOptions options = this.a() instanceof ImageRequestOptions ? (ImageRequestOptions) this.a() : new ImageRequestOptions().a(this.g);
        this.g = options.b(resourceId);
        return this;
    }

    public ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        ImageRequestOptions options = this.a() instanceof ImageRequestOptions ? (ImageRequestOptions) this.a() : new ImageRequestOptions().a(this.g);
        this.g = options.a(drawable);
        return this;
    }

    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(e.c.a.q.n.j strategy) {
        ImageRequestOptions options = this.a() instanceof ImageRequestOptions ? (ImageRequestOptions) this.a() : new ImageRequestOptions().a(this.g);
        this.g = options.a(strategy);
        return this;
    }
}
