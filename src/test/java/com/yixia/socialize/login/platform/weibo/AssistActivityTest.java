/*
 * Drives a Weibo sign-in end to end under Robolectric. The helper's intent, carrying a type and an
 * empty bundle, is started from a host activity, and the AssistActivity it names is built from the
 * recorded intent. The main looper is then idled so the broadcast reaches the helper's receiver.
 * The JSON handed to the callback must pair the token with the profile of the same user.
 */
package com.yixia.socialize.login.platform.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AuthCallback;
import unnamed.ShareSdkConfig;
import unnamed.WeiboLoginHelper;

/**
 * Weibo sign-in as the log-in dialog starts it: the helper's intent opens this activity, which
 * signs in through the SDK, reads the user's profile and broadcasts both to the helper.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistActivityTest {

    @Test
    public void signInBroadcastsTheTokenAndTheUsersProfile() throws Exception {
        ShareSdkConfig.configureShareSdk();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeiboLoginHelper helper = new WeiboLoginHelper(host);
        // A one-element array lets the anonymous callback store its result. The error and cancel
        // branches store plain text, so a failed sign-in fails the JSON parse below.
        final String[] result = new String[1];
        helper.callback = new AuthCallback<String>() {
            @Override
            public void onSuccess(String response) {
                result[0] = response;
            }

            @Override
            public void onError(String errorInfo) {
                result[0] = "error " + errorInfo;
            }

            @Override
            public void onCancel() {
                result[0] = "cancel";
            }
        };
        helper.intent.putExtra("key_of_type", 4098);
        // Both extras are put on the helper's intent before it is started, so the built activity
        // receives them. The bundle is empty here.
        helper.intent.putExtra("key_of_bundle", new Bundle());
        // The callback fires only through this receiver, so the filter's action must be the one
        // the activity broadcasts.
        host.registerReceiver(helper.receiver, new IntentFilter("com.yixia.socialize.login.weibo_broadcast_receiver_action"));
        host.startActivity(helper.intent);

        // The started activity is only recorded by Robolectric, so it is built by hand from the
        // recorded intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), started.getComponent().getClassName());
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class, started).setup().get();
        // Idling delivers the broadcast queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(result[0]);
        JSONObject json = new JSONObject(result[0]);
        JSONObject verify = json.getJSONObject("verify_data");
        JSONObject user = json.getJSONObject("user_data");
        // Equal ids show that the profile read belongs to the account whose token was issued.
        assertEquals(verify.getString("uid"), user.getString("idstr"));
        assertFalse(verify.getString("access_token").isEmpty());
        assertFalse(user.getString("name").isEmpty());
        assertTrue(user.getString("avatar_large").startsWith("http"));
        // The activity finishes itself once it has broadcast.
        assertTrue(assist.isFinishing());
    }
}
