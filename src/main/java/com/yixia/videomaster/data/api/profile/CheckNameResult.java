/*
 * Response of a nickname check: inherited result code plus an error message.
 */
package com.yixia.videomaster.data.api.profile;

import com.yixia.videomaster.data.Result;

public class CheckNameResult extends Result {
    public String errMsg;
}
