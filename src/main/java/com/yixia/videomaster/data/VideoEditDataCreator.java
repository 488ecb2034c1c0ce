/*
 * Rebuilds VideoEditData objects from a Parcel through its protected constructor, and creates
 * typed arrays for Android's parceling.
 */
package com.yixia.videomaster.data;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoEditDataCreator implements Parcelable.Creator<VideoEditData> {
    @Override
    public final VideoEditData createFromParcel(Parcel in) {
        return new VideoEditData(in);
    }

    @Override
    public final VideoEditData[] newArray(int size) {
        return new VideoEditData[size];
    }
}
