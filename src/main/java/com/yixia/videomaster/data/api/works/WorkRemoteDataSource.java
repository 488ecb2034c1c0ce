/*
 * Sends work-related calls to the server as form-encoded POSTs. Each method packs its arguments
 * into a ParameterMap, adds a method field naming the server action, and sends the converted map
 * through the shared ServiceGenerator's work service. A single instance is reached through
 * getInstance.
 */
package com.yixia.videomaster.data.api.works;

import com.yixia.videomaster.data.Result;
import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;

import unnamed.Observable;

public class WorkRemoteDataSource implements WorkDataSource{
    private static class Holder {
        static final WorkRemoteDataSource INSTANCE = new WorkRemoteDataSource();
    }

    WorkRemoteDataSource() { }

    public static WorkRemoteDataSource getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Requests a page of 20 works. The page size is fixed here, while the page number comes from
     * the caller.
     */
    @Override
    public Observable<WorkListResult> getVideoList(String sessionId, int page) {
        ParameterMap map = new ParameterMap();
        map.put("sess_id", sessionId);
        map.put("page", String.valueOf(page));
        map.put("page_num", "20");
        map.put("method", "user_video_list");
        return ServiceGenerator.getInstance().getWorkService().getVideoList(map.transformMap());
    }

    /**
     * Both the session and the video code are sent, so the server can tie the delete to the user.
     */
    @Override
    public Observable<Result> deleteVideo(String sessionId, String videoCode) {
        ParameterMap map = new ParameterMap();
        map.put("sess_id", sessionId);
        map.put("video_code", videoCode);
        map.put("method", "del_video");
        return ServiceGenerator.getInstance().getWorkService().deleteVideo(map.transformMap());
    }

    /**
     * Only the video code is sent; no session is attached.
     */
    @Override
    public Observable<Result> watchVideo(String videoCode) {
        ParameterMap map = new ParameterMap();
        map.put("video_code", videoCode);
        map.put("method", "view_video");
        return ServiceGenerator.getInstance().getWorkService().watchVideo(map.transformMap());
    }

    /**
     * The reply's data reports whether the video exists and gives its URL.
     */
    @Override
    public Observable<CheckVideoResult> checkVideo(String videoCode) {
        ParameterMap map = new ParameterMap();
        map.put("video_code", videoCode);
        map.put("method", "video_exists");
        return ServiceGenerator.getInstance().getWorkService().checkVideo(map.transformMap());
    }
}
