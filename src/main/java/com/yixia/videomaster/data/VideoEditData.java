/*
 * Wraps a Media item as an edit-list entry with edit-screen flags, and passes it between Android
 * components as a Parcelable. mediaToVideoEditData builds the list from picked media. The Parcel
 * constructor reads fields back in the same order that writeToParcel writes them.
 * getVideoEditDataCopyContext returns an entry whose Media is a new object rather than the shared
 * one.
 */
package com.yixia.videomaster.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.Span;

import java.util.ArrayList;
import java.util.List;

public class VideoEditData implements Parcelable, Span {

    public String name;
    public Media media;
    public Boolean is_edit = false;
    public Boolean is_EditLinExpandable = false;
    public Boolean is_show_tran = true;
    public String transition = "";

    public VideoEditData() {
    }
    //mediaList转换成videoEditList
    public static ArrayList<VideoEditData> mediaToVideoEditData(List<Media> mediaList) {
        ArrayList<VideoEditData> videoEditDataList = new ArrayList<>();
        // A null media list gives an empty result, not null.
        if (mediaList != null) {
            for (Media item : mediaList) {
                VideoEditData videoEditData = new VideoEditData();
                videoEditData.name = item.getPath();
                videoEditData.media = item;
                // Each entry holds the caller's own Media object, so setting the duration to 4000
                // for media type 0 also changes that Media, not just this entry.
                if (item.getMediaType() == 0)
                    videoEditData.media.setDuration(4000L);
                videoEditDataList.add(videoEditData);
            }
        }
        return videoEditDataList;
    }


    public void mediaToVideoEdit(Media item) {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; is_show_tran and transition are
     * not in the parcel, so they keep their field defaults.
     */
    protected VideoEditData(Parcel in) {
        name = in.readString();
        media = in.readParcelable(Media.class.getClassLoader());
        is_edit = in.readByte() != 0;
        is_EditLinExpandable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<VideoEditData> CREATOR = new VideoEditDataCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(media, flags);
        dest.writeByte((byte) (is_edit ? 1 : 0));
        dest.writeByte((byte) (is_EditLinExpandable ? 1 : 0));
    }

    @Override
    public int getSpan() {
        return 0;
    }


    /**
     * videoEdit and its media must be non-null. The copy gets a new Media carrying six of the
     * source's values, and is_show_tran and transition start at their defaults.
     */
    public static VideoEditData getVideoEditDataCopyContext(VideoEditData videoEdit) {
        VideoEditData newVideoEditData = new VideoEditData();
        newVideoEditData.name = videoEdit.name;
        newVideoEditData.is_edit = videoEdit.is_edit;
        newVideoEditData.is_EditLinExpandable = videoEdit.is_EditLinExpandable;
        Media media = new Media();
        media.setDuration(videoEdit.media.getDuration());
        media.setMediaType(videoEdit.media.getMediaType());
        media.setPath(videoEdit.media.getPath());
        media.setSelected(videoEdit.media.isSelected());
        media.setDate(videoEdit.media.getDate());
        media.setId(videoEdit.media.getId());
        newVideoEditData.media = media;
        return newVideoEditData;
    }
}
