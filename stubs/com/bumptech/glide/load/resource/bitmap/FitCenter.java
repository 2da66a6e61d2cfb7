// Stand-in for Glide's FitCenter; only used by the unused ImageRequestOptions.
package com.bumptech.glide.load.resource.bitmap;

public class FitCenter implements com.bumptech.glide.load.Transformation {
}
