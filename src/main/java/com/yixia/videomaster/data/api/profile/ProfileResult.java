/*
 * Profile response: inherited result code, an error message and the profile data.
 */
package com.yixia.videomaster.data.api.profile;

import com.yixia.videomaster.data.Result;

public class ProfileResult extends Result {
    public String errMsg;
    public Profile data;
}
