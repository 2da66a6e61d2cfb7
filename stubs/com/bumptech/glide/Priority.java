// Stand-in for Glide's Priority; only used as a type by the unused ImageRequestOptions.
package com.bumptech.glide;

public class Priority {
}
