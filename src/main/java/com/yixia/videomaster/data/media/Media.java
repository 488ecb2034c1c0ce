/*
 * Describes one piece of media shared by the album data sources and the grid, where getSpan marks
 * it as a content cell. It travels between screens as a Parcelable with all nine fields, the flags
 * included. Its identity in maps and sets comes from id, path and type only. Changing date,
 * duration, compressed path or the flags therefore never changes equals or hashCode, so a Media
 * can be updated while it sits in a HashSet.
 */
package com.yixia.videomaster.data.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

/**
 * One picture (type 0) or video (type 1) of the albums or of the camera. Two media are the same
 * file when id, path and type match; the selected and editable flags are screen state.
 */
public class Media implements Parcelable, Span {
    private String id;
    private String path;
    private String compressedPath;
    private long date;
    private long duration;
    private int mediaType;
    private boolean isSelected;
    /**
     * Starts as true, so a new Media is editable unless a caller turns this off; the Parcel
     * constructor overwrites it with the parcelled value.
     */
    private boolean isEditable = true;
    private boolean isFromCapture;

    public Media() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: three strings, two longs, an int
     * and three flag bytes.
     */
    protected Media(Parcel in) {
        id = in.readString();
        path = in.readString();
        compressedPath = in.readString();
        date = in.readLong();
        duration = in.readLong();
        mediaType = in.readInt();
        // Each boolean travels as one byte, and any non-zero byte reads as true.
        isSelected = in.readByte() != 0;
        isEditable = in.readByte() != 0;
        isFromCapture = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressedPath() {
        return compressedPath;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    /**
     * Seconds since the epoch for album media (DATE_ADDED), milliseconds for captured ones.
     */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Length in milliseconds; 0 for a picture.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public boolean isFromCapture() {
        return isFromCapture;
    }

    public void setFromCapture(boolean fromCapture) {
        isFromCapture = fromCapture;
    }

    @Override
    public int getSpan() {
        return SPAN_CONTENT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than a class check, so any subclass with the same id, path and
        // type is equal as well.
        if (!(o instanceof Media)) {
            return false;
        }
        Media media = (Media) o;
        // Objects.equals lets two media with null ids still match by path and type.
        return mediaType == media.mediaType
                && Objects.equals(id, media.id)
                && Objects.equals(path, media.path);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares. For example, id "7", path /a.jpg and
        // type 0 always hash alike, whatever the date or flags.
        return Arrays.hashCode(new Object[]{id, path, mediaType});
    }

    @Override
    public String toString() {
        // Leaves out compressedPath, date and the editable and capture flags.
        return "Media{id='" + id + '\'' + ", path='" + path + '\'' + ", mediaType=" + mediaType
                + ", duration=" + duration + ", isSelected=" + isSelected + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeString(compressedPath);
        dest.writeLong(date);
        dest.writeLong(duration);
        dest.writeInt(mediaType);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(isEditable ? (byte) 1 : (byte) 0);
        dest.writeByte(isFromCapture ? (byte) 1 : (byte) 0);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
