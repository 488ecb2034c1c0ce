// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

/** Builds an ImageRequest. */
public class ImageRequestBuilder {
    private final Uri sourceUri;
    private ResizeOptions resizeOptions;

    private ImageRequestBuilder(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    /** Images are always shown as decoded. */
    public ImageRequestBuilder setRotationOptions(RotationOptions rotationOptions) {
        return this;
    }

    /** Images are always decoded whole. */
    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        return this;
    }

    public ImageRequest build() {
        return new ImageRequest(sourceUri, resizeOptions);
    }
}
