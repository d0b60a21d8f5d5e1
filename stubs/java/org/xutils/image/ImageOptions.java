// A small stand-in for xUtils3's ImageOptions (org.xutils.image), written for this app, with only
// the members the app calls.
package org.xutils.image;

import android.widget.ImageView;

public class ImageOptions {
    private int radius;
    private boolean crop;
    private ImageView.ScaleType imageScaleType;
    private int loadingDrawableId;
    private int failureDrawableId;

    private ImageOptions() {
    }

    public int getRadius() {
        return radius;
    }

    /** Whether the picture is cut to the view's proportions, centred, before it is shown. */
    public boolean isCrop() {
        return crop;
    }

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    public int getLoadingDrawableId() {
        return loadingDrawableId;
    }

    public int getFailureDrawableId() {
        return failureDrawableId;
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        /** Corner radius in pixels. */
        public Builder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        public Builder setCrop(boolean crop) {
            options.crop = crop;
            return this;
        }

        public Builder setImageScaleType(ImageView.ScaleType imageScaleType) {
            options.imageScaleType = imageScaleType;
            return this;
        }

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
