package com.yixia.videomaster.data.api.feedback;

import com.yixia.videomaster.data.Result;

/**
 * Reply to app_feedback_reply_add; only the result code is read (-410 closed, -411 deleted).
 */
public class SubmitReplyResult extends Result {
}
