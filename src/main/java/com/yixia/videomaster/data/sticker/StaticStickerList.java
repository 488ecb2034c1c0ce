/*
 * One page of static sticker entries for a category. isEmpty is true only on page 0 with a null or
 * empty list.
 */
package com.yixia.videomaster.data.sticker;

import com.yixia.videomaster.data.api.sticker.StaticStickerInfoResult.Data.StaticStickerInfo;

import java.util.ArrayList;
import java.util.List;

public class StaticStickerList {
    public int page;
    public List<StaticStickerInfo> list = new ArrayList<>();
    public int category_id;
    public boolean isEmpty() {
        return this.page == 0 && (this.list == null || this.list.size() == 0);
    }

}
