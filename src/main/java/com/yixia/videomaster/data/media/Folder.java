/*
 * Models a media folder that groups Media lists under string keys and can be passed between
 * components through a Parcel. Identity rests on the path alone, so two Folder objects with the
 * same path are equal whatever their names or contents. getCount, the total size of all lists,
 * drives the ordering in compareTo.
 */
package com.yixia.videomaster.data.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.ObjectUtils;

public class Folder implements Parcelable, Comparable<Folder> {
    private int id;
    private String name;
    private Media cover;
    /**
     * Maps each key to its media list; built here with a reverse comparator, so iteration visits
     * keys in descending string order.
     */
    private Map<String, List<Media>> imagesAndVideos = new TreeMap<>(Collections.<String> reverseOrder());
    /**
     * Transient, so Gson leaves it out of the JSON that MediaLocalDataSource stores; a folder read
     * back from there starts unselected.
     */
    private transient boolean isSelected;
    private String path;

    public Folder() {
    }

    protected Folder(Parcel in) {
        id = in.readInt();
        name = in.readString();
        cover = in.readParcelable(Media.class.getClassLoader());

        // The entry count written first tells this loop how many key and list pairs follow.
        int size = in.readInt();
        imagesAndVideos = new TreeMap<>(imagesAndVideos);
        for (int i = 0; i < size; i++) {
            imagesAndVideos.put(in.readString(), in.createTypedArrayList(Media.CREATOR));
        }
        path = in.readString();
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Media getCover() {
        return cover;
    }

    public void setCover(Media cover) {
        this.cover = cover;
    }

    public Map<String, List<Media>> getImagesAndVideos() {
        return imagesAndVideos;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Folder)) {
            return false;
        }
        Folder folder = (Folder) o;
        // Only path is compared, matching hashCode, so folders with the same path collapse into
        // one entry in hash-based collections.
        return ObjectUtils.equal(path, folder.path);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { path });
    }

    /**
     * Sums the sizes of all lists; a folder with no keys counts 0.
     */
    public int getCount() {
        int num = 0;
        for (List<Media> mediaList : imagesAndVideos.values()) {
            num += mediaList.size();
        }
        return num;
    }

    /**
     * Camera 和 DCIM 文件夹排在最前, 其余按媒体数量从多到少排序
     */
    @Override
    public int compareTo(Folder rhs) {
        // When both names are camera or DCIM, or neither is, the media count decides.
        // The names must be non-null.
        boolean lhsFirst = getName().equalsIgnoreCase("camera") || getName().equalsIgnoreCase("DCIM");
        boolean rhsFirst = rhs.getName().equalsIgnoreCase("camera") || rhs.getName().equalsIgnoreCase("DCIM");
        if (lhsFirst && !rhsFirst) {
            return -1;
        } else if (rhsFirst && !lhsFirst) {
            return 1;
        }
        // The larger count sorts first: this with 5 items against rhs with 12 returns 7, which
        // places this after rhs.
        return rhs.getCount() - getCount();
    }

    @Override
    public String toString() {
        // Leaves out the media map and the path.
        return "Folder{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", cover=" + cover +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor exactly. isSelected is not
        // written, so a copy read back has false.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeParcelable(cover, flags);

        // The size goes first so the Parcel constructor knows how many entries to read; each list
        // is written typed so that createTypedArrayList can rebuild it.
        dest.writeInt(imagesAndVideos.size());
        for (Map.Entry<String, List<Media>> set : imagesAndVideos.entrySet()) {
            dest.writeString(set.getKey());
            dest.writeTypedList(set.getValue());
        }
        dest.writeString(path);
    }
}
