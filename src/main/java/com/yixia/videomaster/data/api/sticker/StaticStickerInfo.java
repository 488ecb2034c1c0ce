/*
 * Gson-mapped record of one static sticker. Each annotated field takes the snake_case JSON key
 * named in its annotation, and every value is exposed through a plain getter and setter. Keys
 * absent from the JSON leave strings null and the int at 0. Everything except is_new is held as a
 * string, so numeric-looking values such as sizes and times must be parsed by callers.
 */
package com.yixia.videomaster.data.api.sticker;

import com.google.gson.annotations.SerializedName;

/**
 * 静态贴纸数据类
 */

public class StaticStickerInfo {
    /**
     * Unannotated, so Gson matches it to the JSON key "id" by field name, unless the Gson instance
     * uses a naming policy.
     */
    private String id;
    @SerializedName(value = "decal_name")
    private String mDecalName;
    @SerializedName(value = "dynamic")
    private String mDynamic;
    @SerializedName(value = "package_url")
    private String mPackageUrl;
    @SerializedName(value = "package_name")
    private String mPackageName;
    @SerializedName(value = "category_id")
    private String mCategoryId;
    @SerializedName(value = "category_name")
    private String mCategoryName;
    @SerializedName(value = "image_url")
    private String mImageUrl;
    @SerializedName(value = "big_image_url")
    private String mBigImageUrl;
    /**
     * Stored as strings here, unlike the int sizes in StickerSubtitleData, so callers need to
     * parse them before doing any arithmetic.
     */
    @SerializedName(value = "big_image_width")
    private String mBigImageWidth;
    @SerializedName(value = "big_image_height")
    private String mBigImageHeight;
    @SerializedName(value = "created_time")
    private String mCreatedTime;
    @SerializedName(value = "updated_time")
    private String mUpdatedTime;
    /**
     * Read from the JSON key uniq_id and exposed as getUnipId and setUnipId.
     */
    @SerializedName(value = "uniq_id")
    private String mUnipId;
    /**
     * The only numeric field. A non-numeric JSON value for is_new makes Gson fail to parse the
     * record.
     */
    @SerializedName(value = "is_new")
    private int isNew;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDecalName() {
        return mDecalName;
    }

    public void setDecalName(String decalName) {
        this.mDecalName = decalName;
    }

    public String getDynamic() {
        return mDynamic;
    }

    public void setDynamic(String dynamic) {
        this.mDynamic = dynamic;
    }

    public String getPackageUrl() {
        return mPackageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.mPackageUrl = packageUrl;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getBigImageUrl() {
        return mBigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.mBigImageUrl = bigImageUrl;
    }

    public String getBigImageWidth() {
        return mBigImageWidth;
    }

    public void setBigImageWidth(String bigImageWidth) {
        this.mBigImageWidth = bigImageWidth;
    }

    public String getBigImageHeight() {
        return mBigImageHeight;
    }

    public void setBigImageHeight(String bigImageHeight) {
        this.mBigImageHeight = bigImageHeight;
    }

    public String getCreatedTime() {
        return mCreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        this.mCreatedTime = createdTime;
    }

    public String getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.mUpdatedTime = updatedTime;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    /**
     * Returns the value read from uniq_id.
     */
    public String getUnipId() {
        return mUnipId;
    }

    public void setUnipId(String unipId) {
        this.mUnipId = unipId;
    }
}
