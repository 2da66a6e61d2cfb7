// Stand-in for Glide's GifDrawable; only used as a type by the unused ImageRequestManager.
package com.bumptech.glide.load.resource.gif;

public class GifDrawable {
}
