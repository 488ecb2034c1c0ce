package com.yixia.videomaster.data.drafts;

public interface OnDeleteListener {
    /**
     * Receives the database id of the deleted draft, or the id of the deleted download task.
     */
    void onDelete(int id);
}
