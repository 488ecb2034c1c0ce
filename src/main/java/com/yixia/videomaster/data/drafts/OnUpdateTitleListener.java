/*
 * Callback reporting, with draft id and requested title, whether renaming succeeded.
 */
package com.yixia.videomaster.data.drafts;

public interface OnUpdateTitleListener {

    void onUpdateTitle(String draftId, String newTitle);

    void onUpdateFailed(String draftId, String newTitle);
}
