/*
 * Started with an app id and a type, it runs the SDK login against itself and, whichever of the
 * three listener callbacks fires, fills the one shared broadcastIntent and ends in
 * sendResultBroadcast. Success sets the type and token extras. Failure and cancel set only a text
 * under the receiver key, so a receiver tells the outcomes apart by which extras are present.
 */
package com.yixia.socialize.login.platform.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import unnamed.R;

/**
 * Helper activity of the QQ log-in: signs in with the app id it is started with and broadcasts
 * the token, open id and expiry (type 4098), or an error or "onCancel()" text, then finishes.
 */
public class AssistActivity extends Activity {

    /**
     * Shared by the three callbacks so that sendResultBroadcast sends whatever extras they put on
     * it.
     */
    Intent broadcastIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading layout stays up until sendResultBroadcast calls finish().
        setContentView(R.layout.tpsl_view_loading);

        broadcastIntent = new Intent("com.yixia.socialize.login.qq_broadcast_receiver_action");
        // Defaults to 4096 when the starter gives none; it is echoed back only in the success
        // broadcast.
        final int type = getIntent().getIntExtra("key_of_type", 4096);
        Tencent tencent = Tencent.createInstance(getIntent().getStringExtra("app_id"), this);
        tencent.login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // optString gives "" for a missing key, so absent fields arrive as empty strings,
                // not null.
                JSONObject json = (JSONObject) response;
                broadcastIntent.putExtra("key_of_type", type);
                broadcastIntent.putExtra("key_of_access_token", json.optString("access_token"));
                broadcastIntent.putExtra("key_of_expires_in", json.optString("expires_in"));
                broadcastIntent.putExtra("key_of_open_id", json.optString("openid"));
                broadcastIntent.putExtra("key_of_verify_data", json.toString());
                sendResultBroadcast();
            }

            @Override
            public void onError(UiError error) {
                // The error and cancel broadcasts carry no type extra.
                broadcastIntent.putExtra("com.yixia.socialize.login.qq_broadcast_receiver", error.toString());
                sendResultBroadcast();
            }

            @Override
            public void onCancel() {
                broadcastIntent.putExtra("com.yixia.socialize.login.qq_broadcast_receiver", "onCancel()");
                sendResultBroadcast();
            }
        });
    }

    final void sendResultBroadcast() {
        // setPackage limits delivery to this app's own receivers.
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
        finish();
    }
}
