/*
 * Holds one page of results; page 2 with an empty list gives isNoMoreData true but isEmpty false.
 */
package com.yixia.videomaster.data.api.fontborders;

import java.util.List;

public class FontBorderList {

    public String total_num;
    public int page;
    public List<FontBorder> list;
    /**
     * 页数为0并且数据为空
     */
    public boolean isEmpty(){
        return page == 0 && (list == null || list.size() == 0) ;
    }

    public boolean isNoMoreData(){
        return list == null || list.size() == 0;
    }

}
