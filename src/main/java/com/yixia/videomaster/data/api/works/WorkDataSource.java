package com.yixia.videomaster.data.api.works;

import com.yixia.videomaster.data.Result;

import unnamed.RxObservable;

/**
 * Works list and video actions, implemented by the remote API and by a local page cache.
 */
public interface WorkDataSource {
    RxObservable<WorkListResult> getVideoList(String sessionId, int page);
    RxObservable<Result> deleteVideo(String sessionId, String videoCode);
    RxObservable<Result> watchVideo(String videoCode);
    RxObservable<CheckVideoResult> checkVideo(String videoCode);
}
