// Stand-in for Glide's RequestManager (com.bumptech.glide.RequestManager, known here only as e.c.a.m): starts requests for one context.
package e.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class m {

    /** Options for GIF requests (DECODE_TYPE_GIF). */
    public static e.c.a.u.e_2 m_2;

    protected final Glide b;
    protected final Context c;

    public m(Glide glide, e.c.a.r.h_2 lifecycle, e.c.a.r.m treeNode, Context context) {
        this.b = glide;
        this.c = context;
    }

    /** as(Class) */
    public <ResourceType> RequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        return new RequestBuilder<>(b, this, resourceClass, c);
    }

    /** setRequestOptions: the stand-in's loads take no options. */
    public void a(e.c.a.u.e_2 options) {
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return a(Bitmap.class);
    }

    /** asDrawable */
    public RequestBuilder<Drawable> f() {
        return a(Drawable.class);
    }
}
