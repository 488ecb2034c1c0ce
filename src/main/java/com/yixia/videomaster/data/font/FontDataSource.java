/*
 * Contract for a font source: fetch one page of fonts as an Observable, and store a page.
 */
package com.yixia.videomaster.data.font;

import unnamed.Observable;

/**
 * Font数据源。
 * <p/>
 * 定义数据来源的接口。
 */
public interface FontDataSource {

    Observable<FontList> getFonts(int page);

    void saveFonts(FontList fontList);

}
