/*
 * Describes one recorded clip: its file, position, duration, size, thumbnail, name, date and
 * filter. It is parcelable so it can move between components, and it is comparable by index so a
 * clip list can be sorted into recording order. equals and hashCode use the same eight fields.
 */
package com.yixia.videomaster.data.camera;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import unnamed.ObjectUtils;

public class CaptureClip implements Parcelable, Comparable<CaptureClip> {

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int position) {
		this.index = position;
	}

	public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

	public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

	public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbPath) {
        this.thumbnailPath = thumbPath;
    }

	public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

	public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

	public FilterData getFilter() {
        return mFilter;
    }

    public void setFilter(FilterData filter) {
        this.mFilter = filter;
    }

	@Override
	public int hashCode() {
		// Hashes the same eight fields that equals compares, so equal clips give equal hashes.
		return Arrays.hashCode(new Object[] {path, index, duration, size, thumbnailPath, videoName, date, mFilter});
	}
	
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof CaptureClip)) {
			return false;
		} else {
			CaptureClip clip = (CaptureClip) other;
			// Compares the primitive fields with == and the object fields through a null-tolerant
			// helper, so two null paths count as equal.
			return index == clip.index && ObjectUtils.equal(path, clip.path) && duration == clip.duration && size == clip.size
					&& ObjectUtils.equal(thumbnailPath, clip.thumbnailPath) && ObjectUtils.equal(videoName, clip.videoName) && date == clip.date
					&& ObjectUtils.equal(mFilter, clip.mFilter);
		}
	}

	@Override
	public int compareTo(CaptureClip other) {
		// Returns -1 only when this index is smaller than the other's. Equal indexes and a null
		// argument both give 1, so the method never returns 0. For example, index 2 against 5
		// gives -1, and 5 against 2 gives 1.
		return other != null && index < other.index ? -1 : 1;
	}

	@Override
	public String toString() {
		// Leaves the filter out of the text, unlike equals and hashCode.
		StringBuilder builder = new StringBuilder();
		builder.append("{ path = ").append(path)
				.append(", index = ").append(index)
				.append(", duration = ").append(duration)
				.append(", size = ").append(size)
				.append(", thumbnailPath = ").append(thumbnailPath)
				.append(", videoName = ").append(videoName)
				.append(", date = ").append(date)
				.append("}");
		return builder.toString();
	}

	private String path;
	private int index;
	private long duration;
	private long size;
	private String thumbnailPath;
	private String videoName;
	private long date;
	private FilterData mFilter;
	
	
	public CaptureClip() {
	}


	/**
	 * Reads in the same order that writeToParcel writes: path, index, duration, size, thumbnail
	 * path, video name, date, filter.
	 */
	protected CaptureClip(Parcel in) {
		this.path = in.readString();
		this.index = in.readInt();
		this.duration = in.readLong();
		this.size = in.readLong();
		this.thumbnailPath = in.readString();
		this.videoName = in.readString();
		this.date = in.readLong();
		// Passes FilterData's class loader so the nested Parcelable can be found when it is
		// unparcelled.
		this.mFilter = in.readParcelable(FilterData.class.getClassLoader());
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.path);
		dest.writeInt(this.index);
		dest.writeLong(this.duration);
		dest.writeLong(this.size);
		dest.writeString(this.thumbnailPath);
		dest.writeString(this.videoName);
		dest.writeLong(this.date);
		dest.writeParcelable(this.mFilter, flags);
	}


	public static final Creator<CaptureClip> CREATOR = new Creator<CaptureClip>() {
		
		@Override
		public CaptureClip[] newArray(int size) {
			return new CaptureClip[size];
		}
		
		@Override
		public CaptureClip createFromParcel(Parcel source) {
			return new CaptureClip(source);
		}
	};
	
}
