/*
 * Glide RequestManager that hands out ImageRequestBuilder instances and stores its default options
 * as ImageRequestOptions. as() is where builders are made, so the casts in asBitmap, asDrawable
 * and asGif depend on those builders coming through it.
 */
package app.study.data;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        return new ImageRequestBuilder(this.glide, this, resourceClass, this.context);
    }

    @Override
    public void setRequestOptions(RequestOptions options) {
        // Options of another class are copied into a new ImageRequestOptions; ImageRequestOptions
        // are passed on as given.
        super.setRequestOptions(!(options instanceof ImageRequestOptions) ? (new ImageRequestOptions()).apply(options) : options);
    }

    @Override
    public RequestBuilder asBitmap() {
        return (ImageRequestBuilder) super.asBitmap();
    }

    @Override
    public RequestBuilder asDrawable() {
        return (ImageRequestBuilder) super.asDrawable();
    }

    public ImageRequestBuilder<GifDrawable> asGif() {
        // Builds a GifDrawable request through as() and applies the GIF decode options to it.
        return (ImageRequestBuilder) this.as(GifDrawable.class).apply(RequestManager.DECODE_TYPE_GIF);
    }
}
