/*
 * Payload inside a login response: registration token, session id and a message.
 */
package com.yixia.videomaster.data.api.profile;

public class LoginData {
    public String register_token;
    public String sess_id;
    public String msg;
}
