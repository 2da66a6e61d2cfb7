package app.study.data;

import android.content.Context;

public class ImageRequestManager extends e.c.a.m {

    public ImageRequestManager(com.bumptech.glide.Glide glide, e.c.a.r.h_2 lifecycle, e.c.a.r.m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Always builds an ImageRequestBuilder, so every builder made here can take placeholder and
     * diskCacheStrategy.
     */
    @Override
    public com.bumptech.glide.RequestBuilder a(Class resoureClass) {
        return new ImageRequestBuilder(this.b, this, resoureClass, this.c);
    }

    /**
     * Wraps any other options type in a new ImageRequestOptions before storing, so the stored
     * options are always this subtype.
     */
    @Override
    public void a(e.c.a.u.e_2 options) {
        super.a(!(options instanceof ImageRequestOptions) ? (new ImageRequestOptions()).a(options) : options);
    }

    @Override
    public com.bumptech.glide.RequestBuilder asBitmap() {
        return (ImageRequestBuilder) super.asBitmap();
    }

    @Override
    public com.bumptech.glide.RequestBuilder f() {
        return (ImageRequestBuilder) super.f();
    }

    public ImageRequestBuilder<e.c.a.q.p.f.c_2> asGif() {
        return (ImageRequestBuilder) this.a(e.c.a.q.p.f.c_2.class).a(e.c.a.m.m_2);
    }
}
