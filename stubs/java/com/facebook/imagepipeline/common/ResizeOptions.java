// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.imagepipeline.common;

/** The size an image is decoded at. */
public class ResizeOptions {
    public final int width;
    public final int height;

    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
