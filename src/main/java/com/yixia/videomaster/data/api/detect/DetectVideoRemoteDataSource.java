/*
 * Singleton that builds the requests for detecting video in a web page. getVideoInfo sends the
 * page url with its content and extra text.
 */
package com.yixia.videomaster.data.api.detect;

import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;

import retrofit2.Response;

import unnamed.Observable;

/**
 * 检测网页中是否有视频
 */

public class DetectVideoRemoteDataSource {

    private DetectVideoRemoteDataSource() {

    }

    private static class Holder {
        static final DetectVideoRemoteDataSource INSTANCE = new DetectVideoRemoteDataSource();
    }

    public static DetectVideoRemoteDataSource getInstance() {
        return Holder.INSTANCE;
    }

    public Observable<VideoResult> getVideoInfo(String source, String content, String extra) {
        ParameterMap parameterMap = new ParameterMap();
        parameterMap.put("url", source);
        // A null content or extra becomes an empty string, but source is passed as given. The
        // method is fixed to "vd_new".
        parameterMap.put("content", content == null ? "" : content);
        parameterMap.put("extra", extra == null ? "" : extra);
        parameterMap.put("method", "vd_new");

        return ServiceGenerator.getInstance().getDetectVideoService().getVideoInfo(parameterMap.transformMap());
    }

    /**
     * Asks for a service built for this url, whose POST to "./" resolves against that base.
     */
    public Observable<Response> getHtmlSourceCode(String url) {
        return ServiceGenerator.getInstance().getSourceCodeService(url).getHtmlSourceCode();
    }

}
