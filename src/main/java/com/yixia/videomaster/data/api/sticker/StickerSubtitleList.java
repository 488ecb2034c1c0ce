/*
 * Page of sticker subtitles: the reported total as a string, plus the items parsed from the JSON
 * key "list".
 */
package com.yixia.videomaster.data.api.sticker;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 贴纸字幕数据
 */

public class StickerSubtitleList {
    @SerializedName(value = "total_num")
    private String mTotalNum;
    /**
     * Unannotated, so Gson matches it by its field name, "list".
     */
    private List<StickerSubtitleData> list;
    /**
     * Transient, so Gson skips both fields, which hold values set by callers rather than taken
     * from the reply.
     */
    private transient int mPage;
    private transient int mCategoryId;

    public String getTotalNum() {
        return mTotalNum;
    }

    public void setTotalNum(String totalNum) {
        mTotalNum = totalNum;
    }

    public List<StickerSubtitleData> getList() {
        return list;
    }

    public void setList(List<StickerSubtitleData> list) {
        this.list = list;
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
