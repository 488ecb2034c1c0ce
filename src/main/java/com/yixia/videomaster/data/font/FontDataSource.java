package com.yixia.videomaster.data.font;

import unnamed.cnf;

/**
 * Font数据源。
 * <p/>
 * 定义数据来源的接口。
 */
public interface FontDataSource {

    /**
     * Returns the fonts for one page number.
     */
    cnf<FontList> getFonts(int page);

    /**
     * Stores one page of fonts; a source may ignore it.
     */
    void saveFonts(FontList fontList);

}
