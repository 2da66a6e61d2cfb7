// Stand-in for com.bumptech.glide.Glide: hands out request managers bound to a context.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    private static final Glide glide = new Glide();

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(glide, null, null, context);
    }
}
