// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.imagepipeline.common;

/** How a decoded image is rotated; only the automatic (EXIF) choice exists. */
public class RotationOptions {
    private static final RotationOptions AUTO = new RotationOptions();

    public static RotationOptions autoRotate() {
        return AUTO;
    }
}
