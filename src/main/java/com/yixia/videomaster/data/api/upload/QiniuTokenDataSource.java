package com.yixia.videomaster.data.api.upload;

import unnamed.RxObservable;

public interface QiniuTokenDataSource {

    /**
     * The two-argument form fills in a fixed file name and file type.
     */
    RxObservable<TokenResult> getToken(String identity, String module);
    RxObservable<TokenResult> getToken(String identity, String module, String fileName, String fileType);

}
