/*
 * Contract for fetching an upload token, with or without explicit file name and type.
 */
package com.yixia.videomaster.data.api.upload;

import unnamed.Observable;

public interface QiniuTokenDataSource {

    Observable<TokenResult> getToken(String identity, String module);
    Observable<TokenResult> getToken(String identity, String module, String fileName, String fileType);

}
