/*
 * Contract for per-user upload records. A lookup by user and share link returns an Observable,
 * while save, the two deletes and the MD5 update return nothing.
 */
package com.yixia.videomaster.data.shared;

import unnamed.Observable;

public interface UserUploadedVideoDataSource {

    Observable<UserUploadedVideoModel> getUserUploadedVideoModel(String userName, String shareLink);

    void save(String userName, String projectPath, String shareLink, String md5);

    void delete(String userName, String projectPath);

    void deleteByShareLink(String userName, String shareLink);

    void updateMD5(String userName, String projectPath, String md5);
}
