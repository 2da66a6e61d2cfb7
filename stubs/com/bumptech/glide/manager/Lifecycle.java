// Stand-in for Glide's Lifecycle; only used as a type by the unused ImageRequestManager.
package com.bumptech.glide.manager;

public interface Lifecycle {
}
