// Stand-in for Glide's RequestOptions; only the unused ImageRequest* files use it, and no option changes a load.
package com.bumptech.glide.request;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public class RequestOptions implements Cloneable {

    public boolean isLocked;

    public RequestOptions() {
    }

    public RequestOptions a() {
        return this;
    }

    public RequestOptions b(boolean flag) {
        return this;
    }

    public RequestOptions lock() {
        return this;
    }

    public RequestOptions d() {
        return this;
    }

    public RequestOptions e() {
        return this;
    }

    public RequestOptions f() {
        return this;
    }

    @Override
    public RequestOptions clone() {
        try {
            return (RequestOptions) super.clone();
        } catch (CloneNotSupportedException x) {
            throw new RuntimeException(x);
        }
    }

    public RequestOptions transform(DownsampleStrategy strategy, Transformation transformation) {
        return this;
    }

    public RequestOptions scaleOnlyTransform(DownsampleStrategy strategy, Transformation transformation, boolean isTransformationRequired) {
        return this;
    }

    public RequestOptions decode(Class resourceClass) {
        return this;
    }

    public RequestOptions downsample(DownsampleStrategy strategy) {
        return this;
    }

    public RequestOptions override(int width, int height) {
        return this;
    }

    public RequestOptions priority(Priority priority) {
        return this;
    }

    public RequestOptions set(Option option, Object value) {
        return this;
    }

    public RequestOptions signature(Key key) {
        return this;
    }

    public RequestOptions sizeMultiplier(float multiplier) {
        return this;
    }

    public RequestOptions a(boolean flag) {
        return this;
    }

    public RequestOptions transform(Transformation transformation) {
        return this;
    }

    public RequestOptions transform(Transformation transformation, boolean isRequired) {
        return this;
    }

    public RequestOptions placeholder(Drawable drawable) {
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestOptions apply(RequestOptions options) {
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        return this;
    }
}
