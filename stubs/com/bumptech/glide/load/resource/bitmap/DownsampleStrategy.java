// Stand-in for Glide's DownsampleStrategy; only used by the unused ImageRequestOptions.
package com.bumptech.glide.load.resource.bitmap;

public class DownsampleStrategy {

    public static final DownsampleStrategy CENTER_OUTSIDE = new DownsampleStrategy();
    public static final DownsampleStrategy FIT_CENTER = new DownsampleStrategy();
}
