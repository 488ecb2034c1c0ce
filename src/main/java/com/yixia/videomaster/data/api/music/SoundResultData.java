/*
 * Describes one sound effect, which can be written to and rebuilt from a Parcel through CREATOR.
 * soundListToMusicList copies a list of these, field by field, into new MusicResultData objects.
 */
package com.yixia.videomaster.data.api.music;

import android.os.Parcel;
import android.os.Parcelable;

import com.yixia.videomaster.data.media.Span;

import java.util.ArrayList;
import java.util.List;

/**
 * id:""
 * sound_name:""
 * sound_file_url:""
 * duration:""
 * created_time:""
 * cover_url:""
 */
public class SoundResultData implements Parcelable, Span {
    /**
     * id
     */
    public int id;
    /**
     * sound_name
     */
    public String sound_name;
    /**
     * sound_file_url
     */
    public String sound_file_url;
    /**
     * duration
     */
    public String duration;
    /**
     * cover_url
     */
    public String cover_url;
    /**
     * created_time
     */
    public String created_time;
    /**
     * cache_path
     */
    public String cache_path;
    /** 是否是新音乐
    */
    public int is_new;

    public SoundResultData() {
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Fields are renamed on the way: cover_url to cover, sound_name to music_name, and
     * sound_file_url to music_url, while music_size stays 0. The input must be non-null. An empty
     * input gives an empty list, and the output keeps the input order.
     */
    public static List<MusicResultData> soundListToMusicList(List<SoundResultData> musicList) {

        List<MusicResultData> soundList = new ArrayList<MusicResultData>();
        for (SoundResultData soundResultData : musicList) {
            MusicResultData musicResultData = new MusicResultData();
            musicResultData.cache_path = soundResultData.cache_path;
            musicResultData.duration = soundResultData.duration;
            musicResultData.cover = soundResultData.cover_url;
            musicResultData.created_time = soundResultData.created_time;
            musicResultData.id = soundResultData.id;
            musicResultData.music_name = soundResultData.sound_name;
            musicResultData.music_url = soundResultData.sound_file_url;
            musicResultData.is_new = soundResultData.is_new;
            soundList.add(musicResultData);
        }

        return soundList;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id and is_new go first, then six strings. The Parcel constructor below must read in
        // exactly this order, or the fields shift.
        dest.writeInt(id);
        dest.writeInt(is_new);
        dest.writeString(sound_name);
        dest.writeString(sound_file_url);
        dest.writeString(duration);
        dest.writeString(cover_url);
        dest.writeString(created_time);
        dest.writeString(cache_path);
    }

    /**
     * Mirrors writeToParcel field for field; reading out of order would swap string values such as
     * duration and cover_url.
     */
    protected SoundResultData(Parcel in) {
        this.id = in.readInt();
        this.is_new = in.readInt();
        this.sound_name = in.readString();
        this.sound_file_url = in.readString();
        this.duration = in.readString();
        this.cover_url = in.readString();
        this.created_time = in.readString();
        this.cache_path = in.readString();
    }

    /**
     * Android uses this public static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SoundResultData> CREATOR = new Creator<SoundResultData>() {
        public SoundResultData createFromParcel(Parcel source) {
            return new SoundResultData(source);
        }

        public SoundResultData[] newArray(int size) {
            return new SoundResultData[size];
        }
    };

    @Override
    public int getSpan() {
        // Always 0, the same value MusicResultData returns.
        return 0;
    }
}
