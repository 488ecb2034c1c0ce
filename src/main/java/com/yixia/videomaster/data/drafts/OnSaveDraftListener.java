/*
 * Callback with no arguments, invoked when saving a draft has finished.
 */
package com.yixia.videomaster.data.drafts;

public interface OnSaveDraftListener {
    void onSaveDraftFinished();
}
