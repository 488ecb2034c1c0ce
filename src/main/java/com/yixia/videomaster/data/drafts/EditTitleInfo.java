/*
 * Holds title settings: whether a title is used, its name and alias with their ids, and a canvas
 * width and height. It travels between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the seven fields in the same order and with the same types, and
 * CREATOR is the entry point Android uses to rebuild an instance.
 */
package com.yixia.videomaster.data.drafts;

import android.os.Parcel;
import android.os.Parcelable;

public class EditTitleInfo implements Parcelable {

    private boolean mIsUseTitle = false;
    private String mTitleName = "";
    private String mTitleAlias = "";
    protected float mCanvasWidth;
    protected float mCanvasHeight;

    /**
     * Both ids start at -1 and keep that value until a setter changes them.
     */
    private int mTitleId = -1;
    private int mTitleAliasId = -1;

    public int getTitleId() {
        return mTitleId;
    }

    public void setTitleId(int mTitleId) {
        this.mTitleId = mTitleId;
    }

    public int getTitleAliasId() {
        return mTitleAliasId;
    }

    public void setTitleAliasId(int mTitleAliasId) {
        this.mTitleAliasId = mTitleAliasId;
    }

    public boolean isIsUseTitle() {
        return mIsUseTitle;
    }

    public void setIsUseTitle(boolean mIsUseTitle) {
        this.mIsUseTitle = mIsUseTitle;
    }

    public String getTitleName() {
        return mTitleName;
    }

    public void setTitleName(String mTitleName) {
        this.mTitleName = mTitleName;
    }

    public String getTitleAlias() {
        return mTitleAlias;
    }

    public void setTitleAlias(String mTitleAlias) {
        this.mTitleAlias = mTitleAlias;
    }

    public float getCanvasWidth() {
        return mCanvasWidth;
    }

    public void setCanvasWidth(float canvasWidth) {
        this.mCanvasWidth = canvasWidth;
    }

    public float getCanvasHeight() {
        return mCanvasHeight;
    }

    public void setCanvasHeight(float canvasHeight) {
        this.mCanvasHeight = canvasHeight;
    }

    public EditTitleInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes into the parcel as one byte, 1 for true and 0 for false; the reader treats
        // any nonzero byte as true.
        dest.writeByte((byte) (this.mIsUseTitle ? 1 : 0));
        // A Parcel stores values without names, so this order must match the Parcel constructor
        // exactly; a new field has to be added at the same position in both.
        dest.writeString(this.mTitleName);
        dest.writeString(this.mTitleAlias);
        dest.writeFloat(this.mCanvasWidth);
        dest.writeFloat(this.mCanvasHeight);
        dest.writeInt(this.mTitleId);
        dest.writeInt(this.mTitleAliasId);
    }

    /**
     * Reads the values back in writeToParcel's order, so each field gets what was written for it.
     */
    protected EditTitleInfo(Parcel in) {
        this.mIsUseTitle = in.readByte() != 0;
        this.mTitleName = in.readString();
        this.mTitleAlias = in.readString();
        this.mCanvasWidth = in.readFloat();
        this.mCanvasHeight = in.readFloat();
        this.mTitleId = in.readInt();
        this.mTitleAliasId = in.readInt();
    }

    public static final Parcelable.Creator<EditTitleInfo> CREATOR = new Parcelable.Creator<EditTitleInfo>() {
        @Override
        public EditTitleInfo createFromParcel(Parcel source) {
            return new EditTitleInfo(source);
        }

        @Override
        public EditTitleInfo[] newArray(int size) {
            return new EditTitleInfo[size];
        }
    };
}
