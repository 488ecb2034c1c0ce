/*
 * One page of font models. isEmpty is true only for an empty page 0, while isNoMoreData is true
 * for any empty page; a null list counts as empty.
 */
package com.yixia.videomaster.data.api.font;

import java.util.ArrayList;
import java.util.List;

/**
 * FontModel list with page.
 */
public class FontList {

    public List<FontModel> list = new ArrayList<>();

    public int page;

    public boolean isEmpty(){
        return page == 0 && (list == null || list.size() == 0);
    }

    public boolean isNoMoreData(){
        return list == null || list.size() == 0;
    }
}
