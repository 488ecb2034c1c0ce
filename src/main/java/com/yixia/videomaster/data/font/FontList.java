/*
 * One page of font models together with its page number.
 */
package com.yixia.videomaster.data.font;

import com.yixia.videomaster.data.api.font.FontModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Page对应的Font列表，包含Font列表和Page号
 */
public class FontList {
    public List<FontModel> list = new ArrayList<>();

    public int page;

    /**
     * True only for page 0 with a null or empty list, meaning nothing at all; an empty page 3
     * gives false.
     */
    public boolean isEmpty() {
        return page == 0 && (list == null || list.size() == 0);
    }

    /**
     * True for any page whose list is null or empty, marking the end of paging.
     */
    public boolean isNoMoreData() {
        return list == null || list.size() == 0;
    }
}
