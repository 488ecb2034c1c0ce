/*
 * Carries one published video between screens as a Parcelable. writeToParcel and the Parcel
 * constructor move the same eight fields in the same order, so both must change together, or every
 * later field is read from the wrong slot. The two transient flags are left out of the parcel, so
 * a Work rebuilt from a parcel starts unselected and not transcoding. The transient keyword also
 * keeps both flags out of Java serialization.
 */
package com.yixia.videomaster.data.api.works;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One published video of the user: its code, links, size in pixels (decimal strings), upload time
 * (seconds, as a string) and view count. isSelected and transcoding are local states only.
 */
public class Work implements Parcelable {

    public String code;
    public String video_url;
    public String thumbnail_url;
    public String share_url;
    public String width;
    public String height;
    public String created_time;
    public int view_num;
    public transient boolean isSelected;
    private transient boolean transcoding;

    public Work() {
    }

    public String getCode() {
        return code;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setTranscoding(boolean transcoding) {
        this.transcoding = transcoding;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the read order of Work(Parcel): code, the three links, width, height,
        // created_time, then the int view_num.
        dest.writeString(code);
        dest.writeString(video_url);
        dest.writeString(thumbnail_url);
        dest.writeString(share_url);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(created_time);
        dest.writeInt(view_num);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; isSelected and transcoding keep their
     * false defaults.
     */
    protected Work(Parcel in) {
        code = in.readString();
        video_url = in.readString();
        thumbnail_url = in.readString();
        share_url = in.readString();
        width = in.readString();
        height = in.readString();
        created_time = in.readString();
        view_num = in.readInt();
    }

    /**
     * The Parcelable machinery finds this by the name CREATOR; newArray only sizes an array of
     * nulls.
     */
    public static final Creator<Work> CREATOR = new Creator<Work>() {
        @Override
        public Work createFromParcel(Parcel source) {
            return new Work(source);
        }

        @Override
        public Work[] newArray(int size) {
            return new Work[size];
        }
    };
}
