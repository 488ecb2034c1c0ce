/*
 * Holds the camera screen's settings (ratio, filter, per-camera autofocus, current video index,
 * flash) and lets them travel between Android components as a Parcelable. The parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.yixia.videomaster.data.camera;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraStatus implements Parcelable {

	public static final int REAR_CAMERA_ID = 0;
	public static final int FRONT_FACING_CAMERA_ID = 1;

	public CameraStatus() {
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
	 * every later value.
	 */
	protected CameraStatus(Parcel in) {
		ratio = in.readFloat();
		mFilterData = in.readParcelable(FilterData.class.getClassLoader());
		// Booleans are carried as single bytes, and any nonzero byte reads back as true.
		isRearCameraAutoFocusOpen = in.readByte() != 0;
		isFrontFacingCameraAutoFocusOpen = in.readByte() != 0;
		currentVideoIndex = in.readInt();
		flashOpen = in.readByte() != 0;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public FilterData getFilterData() {
		return mFilterData;
	}

	public void setFilterData(FilterData filterData) {
		this.mFilterData = filterData;
	}

	public boolean isRearCameraAutoFocusOpen() {
		return isRearCameraAutoFocusOpen;
	}
	
	public void setRearCameraAutoFocusOpen(boolean isRearCameraAutoFocusOpen) {
		this.isRearCameraAutoFocusOpen = isRearCameraAutoFocusOpen;
	}

	public boolean isFrontFacingCameraAutoFocusOpen() {
		return isFrontFacingCameraAutoFocusOpen;
	}

	public void setFrontFacingCameraAutoFocusOpen(boolean isFrontFacingCameraAutoFocusOpen) {
		this.isFrontFacingCameraAutoFocusOpen = isFrontFacingCameraAutoFocusOpen;
	}

	public int getCurrentVideoIndex() {
		return currentVideoIndex;
	}

	public void setCurrentVideoIndex(int currentVideoIndex) {
		this.currentVideoIndex = currentVideoIndex;
	}

	public boolean isFlashOpen() {
		return flashOpen;
	}

	public void setFlashOpen(boolean flashOpen) {
		this.flashOpen = flashOpen;
	}

	/**
	 * Starts at 1.0, autofocus starts on for both cameras, and flash starts off, so a fresh
	 * instance needs no setup before it is used.
	 */
	private float ratio = 1.0f;

	private FilterData mFilterData;

	private boolean isRearCameraAutoFocusOpen = true;
	private boolean isFrontFacingCameraAutoFocusOpen = true;

	private int currentVideoIndex = 0;

	private boolean flashOpen = false;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(this.ratio);
		dest.writeParcelable(this.mFilterData, flags);
		dest.writeByte((byte) (this.isRearCameraAutoFocusOpen ? 1 : 0));
		dest.writeByte((byte) (this.isFrontFacingCameraAutoFocusOpen ? 1 : 0));
		dest.writeInt(this.currentVideoIndex);
		dest.writeByte((byte) (this.flashOpen ? 1 : 0));
	}
	
	/**
	 * Android uses this to rebuild instances and arrays from a parcel through the protected
	 * constructor.
	 */
	public static final Creator<CameraStatus> CREATOR = new Creator<CameraStatus>() {
		
		@Override
		public CameraStatus[] newArray(int size) {
			return new CameraStatus[size];
		}
		
		@Override
		public CameraStatus createFromParcel(Parcel source) {
			return new CameraStatus(source);
		}
	};
}
