/*
 * Gson-mapped record of one sticker subtitle, with each field taking the JSON key in its
 * annotation. Most values, including font size, colour, weight, status and the two coordinates,
 * are kept as raw strings and are not parsed here. The image width and height are ints, so Gson
 * converts numbers there, and a non-numeric value makes the whole record fail to parse. Missing
 * keys leave strings null and ints at 0.
 */
package com.yixia.videomaster.data.api.sticker;

import com.google.gson.annotations.SerializedName;

/**
 * 贴纸字幕数据类
 */

public class StickerSubtitleData {
    @SerializedName(value = "id")
    private String mId;
    @SerializedName(value = "text")
    private String mText;
    /**
     * Read from uniq_id but exposed as getUniqId and setUniqId, unlike the getUnipId accessors in
     * StaticStickerInfo.
     */
    @SerializedName(value = "uniq_id")
    private String mUnipId;
    @SerializedName(value = "font_size")
    private String mFontSize;
    @SerializedName(value = "font_color")
    private String mFontColor;
    /**
     * Both coordinates are stored exactly as received. Their format is left to whoever reads them.
     */
    @SerializedName(value = "lt_coordinate")
    private String mLtCoordinate;
    @SerializedName(value = "rb_coordinate")
    private String mRbCoordinate;
    @SerializedName(value = "weight")
    private String mWeight;
    @SerializedName(value = "status")
    private String mStatus;
    @SerializedName(value = "image_url")
    private String mImageUrl;
    @SerializedName(value = "big_image_url")
    private String mBigImageUrl;
    /**
     * Parsed as int, so a reply such as "640" or 640 both give 640, while an empty string fails
     * parsing.
     */
    @SerializedName(value = "big_image_width")
    private int mBigImageWidth;
    @SerializedName(value = "big_image_height")
    private int mBigImageHeight;
    @SerializedName(value = "created_time")
    private String mCreatedTime;
    @SerializedName(value = "updated_time")
    private String mUpdatedTime;
    /**
     * Read through getIsNew and written through setIs_new.
     */
    @SerializedName(value = "is_new")
    private int isNew;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getUniqId() {
        return mUnipId;
    }

    public void setUniqId(String uniqId) {
        mUnipId = uniqId;
    }

    public String getFontSize() {
        return mFontSize;
    }

    public void setFontSize(String fontSize) {
        mFontSize = fontSize;
    }

    public String getFontColor() {
        return mFontColor;
    }

    public void setFontColor(String fontColor) {
        mFontColor = fontColor;
    }

    public String getLtCoordinate() {
        return mLtCoordinate;
    }

    public void setLtCoordinate(String ltCoordinate) {
        mLtCoordinate = ltCoordinate;
    }

    public String getRbCoordinate() {
        return mRbCoordinate;
    }

    public void setRbCoordinate(String rbCoordinate) {
        mRbCoordinate = rbCoordinate;
    }

    public String getWeight() {
        return mWeight;
    }

    public void setWeight(String weight) {
        mWeight = weight;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getBigImageUrl() {
        return mBigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        mBigImageUrl = bigImageUrl;
    }

    public int getBigImageWidth() {
        return mBigImageWidth;
    }

    public void setBigImageWidth(int bigImageWidth) {
        mBigImageWidth = bigImageWidth;
    }

    public int getBigImageHeight() {
        return mBigImageHeight;
    }

    public void setBigImageHeight(int bigImageHeight) {
        mBigImageHeight = bigImageHeight;
    }

    public String getCreatedTime() {
        return mCreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        mCreatedTime = createdTime;
    }

    public String getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        mUpdatedTime = updatedTime;
    }

    public int getIsNew() {
        return isNew;
    }

    /**
     * Writes the same field that getIsNew returns.
     */
    public void setIs_new(int is_new) {
        this.isNew = is_new;
    }
}
