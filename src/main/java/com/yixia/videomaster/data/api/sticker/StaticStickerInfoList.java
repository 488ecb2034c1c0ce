/*
 * Page of static stickers: the reported total as a string, plus the items parsed from the "list"
 * key.
 */
package com.yixia.videomaster.data.api.sticker;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 静态贴纸列表数据
 */

public class StaticStickerInfoList {
    @SerializedName(value = "total_num")
    private String mTotalNum;
    @SerializedName(value = "list")
    private List<StaticStickerInfo> mDataList;
    /**
     * Transient, so Gson neither reads nor writes these. Callers fill the page and category id,
     * which is an int here though StaticStickerInfo holds it as a string.
     */
    private transient int mPage;
    private transient int mCategoryId;

    public String getTotalNum() {
        return mTotalNum;
    }

    public void setTotalNum(String totalNum) {
        mTotalNum = totalNum;
    }

    public List<StaticStickerInfo> getDataList() {
        return mDataList;
    }

    public void setDataList(List<StaticStickerInfo> dataList) {
        mDataList = dataList;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

}
