/*
 * Holds one saved draft's fields and passes them between Android components as a Parcelable. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them. The media list
 * is kept as JSON text: mediaListToJson builds that text, and fromJsonToMediaList turns it back
 * into Media objects. fromJsonToMediaList also replaces the contents of the shared
 * SelectedMediaList with the parsed list.
 */
package com.yixia.videomaster.data.drafts;

import android.os.Parcel;
import android.os.Parcelable;

import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 草稿箱实体类
 */

public class Draft implements Parcelable {
    public int id;
    public String projectPath;
    public String rawFilePath;
    /**
     * JSON text of a Media list, in the form mediaListToJson produces, not a list object.
     */
    public String mediaList;
    public String thumbnailPath;
    public String title;
    public String date;
    public String duration;
    public String projectInfo;
    public boolean isSelected;
    /**
     * Starts as an empty string so a Draft built with the no-argument constructor has a non-null
     * md5.
     */
    public String md5 = "";

    public Draft() {
    }


    /**
     * Field order must match writeToParcel exactly; moving one read without its matching write
     * shifts every later field onto the wrong value.
     */
    protected Draft(Parcel in) {
        id = in.readInt();
        thumbnailPath = in.readString();
        projectPath = in.readString();
        title = in.readString();
        date = in.readString();
        duration = in.readString();
        projectInfo = in.readString();
        // The boolean travels as a single byte, where any non-zero value reads back as true.
        isSelected = in.readByte() != 0;
        rawFilePath = in.readString();
        mediaList = in.readString();
        md5 = in.readString();
    }

    public static final Creator<Draft> CREATOR = new Creator<Draft>() {
        @Override
        public Draft createFromParcel(Parcel in) {
            return new Draft(in);
        }

        @Override
        public Draft[] newArray(int size) {
            return new Draft[size];
        }
    };

    /**
     * A null list is serialized the same way as an empty one, as an empty JSON array, so the
     * result is never the text for null.
     */
    public static String mediaListToJson(List<Media> mediaList) {
        if (mediaList != null) {
            return new Gson().toJson(mediaList);
        } else {
            List<Media> emptyList = new ArrayList<>();
            return new Gson().toJson(emptyList);
        }
    }

    /**
     * Besides returning the parsed list, this clears SelectedMediaList and refills it with the
     * same Media objects, so calling it changes the current selection.
     */
    public static ArrayList<Media> fromJsonToMediaList(String json) {
        ArrayList<Media> mediaList = new Gson().fromJson(json, new TypeToken<ArrayList<Media>>(){}.getType());
        SelectedMediaList.clear();
        SelectedMediaList.addAll(mediaList);
        return mediaList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(thumbnailPath);
        dest.writeString(projectPath);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(duration);
        dest.writeString(projectInfo);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(rawFilePath);
        dest.writeString(mediaList);
        dest.writeString(md5);
    }
}
