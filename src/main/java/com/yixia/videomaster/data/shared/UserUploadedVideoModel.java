/*
 * Plain holder for one uploaded-video record, filled in by the repository lookup.
 */
package com.yixia.videomaster.data.shared;

public class UserUploadedVideoModel {
    public String userName;
    public String shareLink;
    public String projectPath;
    public String md5;
}
