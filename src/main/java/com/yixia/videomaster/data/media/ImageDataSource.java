/*
 * Contract for a source that emits the device's images as a Media list.
 */
package com.yixia.videomaster.data.media;

import java.util.List;

import unnamed.Observable;

public interface ImageDataSource {

    Observable<List<Media>> getImages();
}
