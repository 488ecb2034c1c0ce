// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/** Told how a controller's image load goes. */
public interface ControllerListener<INFO> {
    void onSubmit(String id, Object callerContext);

    void onIntermediateImageSet(String id, INFO imageInfo);

    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    void onFailure(String id, Throwable throwable);
}
