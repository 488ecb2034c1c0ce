package com.yixia.videomaster.data.drafts;

public interface OnDeleteListener {
    /**
     * Receives the position of the item being deleted.
     */
    void onDelete(int position);
}
