/*
 * Contract for the user's video works: paged listing, delete, view counting and existence check,
 * each returned as an Observable.
 */
package com.yixia.videomaster.data.api.works;

import com.yixia.videomaster.data.Result;

import unnamed.Observable;

public interface WorkDataSource {
    Observable<WorkListResult> getVideoList(String sessionId, int page);
    Observable<Result> deleteVideo(String sessionId, String videoCode);
    Observable<Result> watchVideo(String videoCode);
    Observable<CheckVideoResult> checkVideo(String videoCode);
}
