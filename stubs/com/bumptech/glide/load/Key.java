// Stand-in for Glide's Key; only used as a type by the unused ImageRequestOptions.
package com.bumptech.glide.load;

public interface Key {
}
