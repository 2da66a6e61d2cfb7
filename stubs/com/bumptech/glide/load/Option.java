// Stand-in for Glide's Option; only used as a type by the unused ImageRequestOptions.
package com.bumptech.glide.load;

public class Option {
}
