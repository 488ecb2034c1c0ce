/*
 * Serves as PngSequenceFrame.CREATOR: it rebuilds frames through their Parcel constructor and
 * allocates typed arrays of them.
 */
package com.yixia.videomaster.data.sticker;

import android.os.Parcel;
import android.os.Parcelable;

final class PngSequenceFrameCreator implements Parcelable.Creator<PngSequenceFrame> {

    @Override
    public final PngSequenceFrame createFromParcel(Parcel source) {
        return new PngSequenceFrame(source);
    }

    @Override
    public final PngSequenceFrame[] newArray(int size) {
        return new PngSequenceFrame[size];
    }
}
