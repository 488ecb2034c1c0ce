/*
 * Contract for loading folder lists as an Observable and for storing them.
 */
package com.yixia.videomaster.data.media;

import java.util.List;

import unnamed.Observable;

public interface MediaDataSource {

    Observable<List<Folder>> getFolders();

    void save(List<Folder> folders);
}
