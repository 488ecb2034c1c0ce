/*
 * Drives a QQ sign-in end to end under Robolectric. The helper's intent is started from a plain
 * host activity, and the AssistActivity it names is then built from that recorded intent. The main
 * looper is idled so the helper's registered receiver can pass the result to the callback, and the
 * JSON it hands on is checked for both session and profile fields.
 */
package com.yixia.socialize.login.platform.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AuthCallback;
import unnamed.QqLoginHelper;
import unnamed.ShareSdkConfig;

/**
 * QQ sign-in as the log-in dialog starts it: this activity signs in and broadcasts the session,
 * from which the helper's receiver reads the user's profile and hands both on.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistActivityTest {

    @Test
    public void signInHandsOnTheSessionAndTheUsersProfile() throws Exception {
        // The SDK is configured before the helper and activities are built, as every test of this
        // sign-in does.
        ShareSdkConfig.configureShareSdk();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QqLoginHelper helper = new QqLoginHelper(host);
        // A one-element array lets the anonymous callback store a result the test can read. The
        // error and cancel branches store plain text, which makes the JSON parse further down
        // throw instead of passing.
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
        // The type extra is put on the helper's intent before it is started, so it travels with
        // the intent the AssistActivity is built from.
        helper.intent.putExtra("key_of_type", 4098);
        // The result can reach the callback only through this receiver, so its action must match
        // the broadcast the activity sends.
        host.registerReceiver(helper.receiver, new IntentFilter("com.yixia.socialize.login.qq_broadcast_receiver_action"));
        host.startActivity(helper.intent);

        // Robolectric records started activities without launching them, so the test takes the
        // recorded intent and builds the activity from it itself.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), started.getComponent().getClassName());
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class, started).setup().get();
        // Idling the main looper delivers the queued broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(result[0]);
        JSONObject json = new JSONObject(result[0]);
        assertFalse(json.getJSONObject("verify_data").getString("openid").isEmpty());
        assertFalse(json.getJSONObject("verify_data").getString("access_token").isEmpty());
        assertFalse(json.getJSONObject("user_data").getString("nickname").isEmpty());
        assertTrue(json.getJSONObject("user_data").getString("figureurl_qq_2").startsWith("http"));
        assertTrue(assist.isFinishing());
    }
}
