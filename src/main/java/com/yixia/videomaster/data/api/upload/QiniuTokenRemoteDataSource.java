/*
 * Builds upload-token requests as form parameters and sends them through the shared
 * ServiceGenerator's token service. The two-argument overload fills in a fixed file type and name.
 * The four-argument overload passes the caller's values through. A single instance is reached
 * through getInstance.
 */
package com.yixia.videomaster.data.api.upload;

import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;

import unnamed.Observable;

public class QiniuTokenRemoteDataSource implements QiniuTokenDataSource {


    private static class Holder {
        static final QiniuTokenRemoteDataSource INSTANCE = new QiniuTokenRemoteDataSource();
    }

    QiniuTokenRemoteDataSource() { }

    public static QiniuTokenRemoteDataSource getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Uses a fixed file type and the name avatar.jpg, so only identity and module vary per call.
     */
    @Override
    public Observable<TokenResult> getToken(String identity, String module) {
        ParameterMap map = new ParameterMap();
        map.put("file_type", "50");
        map.put("file_name", "avatar.jpg");
        map.put("identity", identity);
        map.put("module", module);
        map.put("method", "qn_file_token");
        return ServiceGenerator.getInstance().getQiniuService().getToken(map.transformMap());
    }

    /**
     * Same request as the short overload but with caller-supplied file name and type; the method
     * value is shared.
     */
    @Override
    public Observable<TokenResult> getToken(String identity, String module, String fileName, String fileType) {
        ParameterMap map = new ParameterMap();
        map.put("file_type", fileType);
        map.put("file_name", fileName);
        map.put("identity", identity);
        map.put("module", module);
        map.put("method", "qn_file_token");
        return ServiceGenerator.getInstance().getQiniuService().getToken(map.transformMap());
    }
}
