/*
 * Register response carrying an error message and its payload.
 */
package com.yixia.videomaster.data.api.profile;

public class RegisterResult {
    public String errMsg;
    public RegisterData data;
}
