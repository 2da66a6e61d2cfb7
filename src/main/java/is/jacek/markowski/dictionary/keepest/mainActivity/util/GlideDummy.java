/*
 * Glide module subclass with an empty body that adds no configuration of its own.
 */
package is.jacek.markowski.dictionary.keepest.mainActivity.util;

import com.bumptech.glide.module.AppGlideModule;

public class GlideDummy extends AppGlideModule {

}
