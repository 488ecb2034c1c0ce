// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/** A ControllerListener whose callbacks do nothing until overridden. */
public class BaseControllerListener<INFO> implements ControllerListener<INFO> {
    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    @Override
    public void onIntermediateImageSet(String id, INFO imageInfo) {
    }

    @Override
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }
}
