/*
 * Payload of a register response, holding the session id.
 */
package com.yixia.videomaster.data.api.profile;

public class RegisterData {
    public String sess_id;
}
