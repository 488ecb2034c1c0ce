package com.yixia.videomaster.data.api.music;

import android.os.Parcel;
import android.os.Parcelable;

import com.yixia.videomaster.data.media.Span;

/**
 * 音樂
 */
public class  MusicResultData implements Parcelable,Span {
    /**
     * Also filled by SoundResultData.soundListToMusicList, so sound items share this shape.
     */
    public int id;
    public String music_name;
    public String music_url;
    public String duration;
    public String created_time;
    public String cover;
    public String cache_path;
    public int is_new = 0;
    /** Size in bytes of the file at cache_path, for the material screens. */
    public long music_size;

    public MusicResultData(){

    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout is id, is_new, then the six strings, with cover before created_time, then
        // music_size. The Parcel constructor must read in this same order.
        dest.writeInt(id);
        dest.writeInt(is_new);
        dest.writeString(music_name);
        dest.writeString(music_url);
        dest.writeString(duration);
        dest.writeString(cover);
        dest.writeString(created_time);
        dest.writeString(cache_path);
        dest.writeLong(music_size);
    }

    protected MusicResultData(Parcel in) {
        this.id = in.readInt();
        this.is_new = in.readInt();
        this.music_name = in.readString();
        this.music_url = in.readString();
        this.duration = in.readString();
        this.cover = in.readString();
        this.created_time = in.readString();
        this.cache_path = in.readString();
        this.music_size = in.readLong();
    }

    public static final Creator<MusicResultData> CREATOR = new Creator<MusicResultData>() {
        public MusicResultData createFromParcel(Parcel source) {
            return new MusicResultData(source);
        }

        public MusicResultData[] newArray(int size) {
            return new MusicResultData[size];
        }
    };

    @Override
    public int getSpan() {
        return 0;
    }
}
