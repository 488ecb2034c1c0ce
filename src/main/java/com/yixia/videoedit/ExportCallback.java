/*
 * Receives an export's progress values, its finished output path, or cancellation.
 */
package com.yixia.videoedit;

/**
 * 导出回调
 */

public interface ExportCallback {

    void onFinished(String path);

    void onProgress(int progress);

    void onCancel();
}
