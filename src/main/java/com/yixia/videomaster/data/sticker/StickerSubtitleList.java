package com.yixia.videomaster.data.sticker;

import com.yixia.videomaster.data.api.sticker.StickerSubtitleInfoResult.Data.StickerSubtitleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the text stickers, as StaticStickerList is for the static ones.
 */
public class StickerSubtitleList {
    public int page;
    public List<StickerSubtitleInfo> list = new ArrayList<>();

    /**
     * Empty only on page 0 with no items, as in StaticStickerList.
     */
    public boolean isEmpty() {
        return this.page == 0 && (this.list == null || this.list.size() == 0);
    }
}
