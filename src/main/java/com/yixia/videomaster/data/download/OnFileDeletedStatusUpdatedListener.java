/*
 * Callback that receives the id of a download task whose deleted flag was set.
 */
package com.yixia.videomaster.data.download;

public interface OnFileDeletedStatusUpdatedListener {
    void onFileDeletedStatusUpdated(int taskId);
}
