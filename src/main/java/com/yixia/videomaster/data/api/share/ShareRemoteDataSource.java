/*
 * Registers a video with the server for sharing by sending one form-encoded POST. The parameters
 * are packed into a ParameterMap, converted with transformMap, and sent through the shared
 * ServiceGenerator's share service. A single lazily built instance is reached through getInstance.
 */
package com.yixia.videomaster.data.api.share;

import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;

import unnamed.Observable;
import unnamed.UserSession;

public class ShareRemoteDataSource implements ShareDataSource {
    private static final String TAG = ShareRemoteDataSource.class.getSimpleName();

    /**
     * The holder idiom builds INSTANCE on first getInstance call, relying on class initialisation
     * for one shared instance.
     */
    private static class Holder {
        static final ShareRemoteDataSource INSTANCE = new ShareRemoteDataSource();
    }

    ShareRemoteDataSource() { }

    public static ShareRemoteDataSource getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public Observable<ShareResult> getShareResult(String video, String thumbnail, String md5, int width, int height) {
        ParameterMap map = new ParameterMap();
        map.put("video_url", video);
        map.put("thumbnail_url", thumbnail);
        map.put("md5", md5);
        // The session id is read at call time, so each request carries the session current then.
        map.put("sess_id", UserSession.getSessionId());
        map.put("width", String.valueOf(width));
        map.put("height", String.valueOf(height));
        // The method field tells the single endpoint which action to run.
        map.put("method", "add_video");
        return ServiceGenerator.getInstance().getShareService().getShareResult(map.transformMap());
    }
}
