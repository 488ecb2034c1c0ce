/*
 * Feedback submission response: the base Result plus a string data payload.
 */
package com.yixia.videomaster.data.api.setting;

import com.yixia.videomaster.data.Result;

/**
 * Feedback submit result.
 */
public class FeedbackResult extends Result {

    public String data;
}
