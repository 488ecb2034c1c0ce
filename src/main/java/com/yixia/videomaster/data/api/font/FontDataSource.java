/*
 * Contract for reading one page of fonts and for storing a page.
 */
package com.yixia.videomaster.data.api.font;

import unnamed.Observable;

/**
 * Data store.
 */
public interface FontDataSource {

    Observable<FontList> getFonts(int page);

    void saveFonts(FontList list);

}
