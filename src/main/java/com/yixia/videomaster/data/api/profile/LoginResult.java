/*
 * Login response: inherited result code, an error message and the login payload.
 */
package com.yixia.videomaster.data.api.profile;

import com.yixia.videomaster.data.Result;

public class LoginResult extends Result {
    public String errMsg;
    public LoginData data;
}
