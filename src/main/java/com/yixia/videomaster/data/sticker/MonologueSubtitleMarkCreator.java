/*
 * Serves as MonologueSubtitleMark.CREATOR: it rebuilds marks from a parcel through their Parcel
 * constructor and allocates typed arrays of them.
 */
package com.yixia.videomaster.data.sticker;

import android.os.Parcel;
import android.os.Parcelable;

final class MonologueSubtitleMarkCreator implements Parcelable.Creator<MonologueSubtitleMark> {

    @Override
    public final MonologueSubtitleMark createFromParcel(Parcel source) {
        return new MonologueSubtitleMark(source);
    }

    @Override
    public final MonologueSubtitleMark[] newArray(int size) {
        return new MonologueSubtitleMark[size];
    }
}
