// Stand-in for Glide's AppGlideModule; the unused GlideDummy extends it.
package com.bumptech.glide.module;

public abstract class AppGlideModule {
}
