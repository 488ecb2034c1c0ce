/*
 * Holds one tick of a timeline ruler: a height picked from three modes and a width set by the
 * caller. The @IntDef lets lint limit the height argument to MIN, MIDDLE or MAX.
 */
package com.yixia.videomaster.data.splice;

import android.support.annotation.IntDef;

import unnamed.DensityUtils;

/**
 * data class for video timeline scale
 */
public class Scale {
    public static final int MIN = 3;
    public static final int MIDDLE = 6;
    public static final int MAX = 16;

    @IntDef({MIN, MIDDLE, MAX})
    public @interface ScaleMode {
    }


    private float mScaleHeight;
    private float mScaleWidth;

    public void setScaleHeight(@ScaleMode int height) {
        // The mode value goes through DensityUtils.dpToPx before it is stored.
        mScaleHeight = DensityUtils.dpToPx(height);
    }

    public float getScaleHeight() {
        return mScaleHeight;
    }

    public void setScaleWidth(float scaleWidth) {
        this.mScaleWidth = scaleWidth;
    }
    public float getScaleWidth() {
        return mScaleWidth;
    }
}
