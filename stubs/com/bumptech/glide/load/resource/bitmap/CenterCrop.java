// Stand-in for Glide's CenterCrop; only used by the unused ImageRequestOptions.
package com.bumptech.glide.load.resource.bitmap;

public class CenterCrop implements com.bumptech.glide.load.Transformation {
}
