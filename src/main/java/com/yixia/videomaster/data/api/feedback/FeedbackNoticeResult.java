package com.yixia.videomaster.data.api.feedback;

/**
 * Reply to the feedback notice query: data is the number of unread replies.
 */
public class FeedbackNoticeResult {

    private int result;
    private int data;

    public int getResult() {
        return result;
    }

    public int getData() {
        return data;
    }
}
