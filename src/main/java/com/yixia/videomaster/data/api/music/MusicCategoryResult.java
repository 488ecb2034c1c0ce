/*
 * Extends Result with the list of music categories in data.
 */
package com.yixia.videomaster.data.api.music;

import com.yixia.videomaster.data.Result;

import java.util.List;

public class MusicCategoryResult extends Result {

    public List<MusicCategoryData> data;
}
