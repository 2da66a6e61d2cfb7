// Stand-in for Glide's DiskCacheStrategy; only used as a type by the unused ImageRequestBuilder/Options.
package com.bumptech.glide.load.engine;

public class DiskCacheStrategy {
}
