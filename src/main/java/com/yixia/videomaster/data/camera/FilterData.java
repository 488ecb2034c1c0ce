/*
 * Moves a filter's title and source name across a Parcel as two strings. writeToParcel writes the
 * title and then the name, and the Parcel constructor reads them in the same order, so changing
 * one order without the other would swap the two values.
 */
package com.yixia.videomaster.data.camera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A camera filter: the title shown on the wheel and the name of its source that the engine loads.
 */
public class FilterData implements Parcelable {
    private String mFilterTitle;
    private String mFilterName;

    public FilterData() {
    }

    protected FilterData(Parcel in) {
        mFilterTitle = in.readString();
        mFilterName = in.readString();
    }

    public String getFilterTitle() {
        return mFilterTitle;
    }

    public void setFilterTitle(String filterTitle) {
        mFilterTitle = filterTitle;
    }

    public String getFilterName() {
        return mFilterName;
    }

    public void setFilterName(String filterName) {
        mFilterName = filterName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFilterTitle);
        dest.writeString(mFilterName);
    }

    /**
     * Looked up by the name CREATOR when a FilterData is unparcelled; it hands the Parcel to the
     * protected constructor.
     */
    public static final Creator<FilterData> CREATOR = new Creator<FilterData>() {
        @Override
        public FilterData createFromParcel(Parcel in) {
            return new FilterData(in);
        }

        @Override
        public FilterData[] newArray(int size) {
            return new FilterData[size];
        }
    };
}
