// Stand-in for Glide's Transformation; only used as a type by the unused ImageRequestOptions.
package com.bumptech.glide.load;

public interface Transformation {
}
