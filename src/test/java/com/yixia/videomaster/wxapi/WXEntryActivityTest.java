/*
 * Drives a WeChat log-in on the log-in screen through to a cancelled answer under Robolectric. The
 * test clicks the WeChat button in the log-in dialog and writes a cancelled SendAuth response into
 * a Bundle. It sends that Bundle through the SDK's message channel, takes the intent the channel
 * starts and launches WXEntryActivity with it. The assertions then expect both activities to be
 * finishing and WeChatApiHolder.api to be null.
 */
package com.yixia.videomaster.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yixia.videomaster.R;
import com.yixia.videomaster.ui.common.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ProfileLoginFragment;
import unnamed.WeChatApiHolder;

/**
 * WeChat log-in from the log-in screen: WeChat's answer arrives at WXEntryActivity, which hands it
 * to the log-in in progress; a cancelled one ends it and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void aCancelledWeChatLogInClosesTheLogInScreen() throws Exception {
        // setup() takes the activity through create, start and resume, and the test expects the
        // dialog fragment tagged "app_list_dialog_fragment" to be attached and to have a view by
        // then.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ProfileLoginFragment dialog = (ProfileLoginFragment) login.getSupportFragmentManager()
                .findFragmentByTag("app_list_dialog_fragment");
        // This click starts the log-in that the cancelled answer later ends, and the next
        // assertion checks that the screen is still open before the answer arrives.
        dialog.getView().findViewById(R.id.tv_wechat_login).performClick();
        assertFalse(login.isFinishing());

        // WeChat answers through the SDK's channel, which addresses the app's .wxapi.WXEntryActivity.
        SendAuth.Resp answer = new SendAuth.Resp();
        // ERR_USER_CANCEL is the case under test, and toBundle writes the response into the Bundle
        // that the channel carries as intent extras.
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = login.getPackageName();
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        MMessageActV2.send(login, args);
        // Under Robolectric the send does not open a new screen: the shadow records the started
        // intent, which is read back and checked to target WXEntryActivity.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // The token extra is put on the captured intent by hand before WXEntryActivity is launched
        // with it.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");

        // Building WXEntryActivity with the captured intent hands it WeChat's answer as its launch
        // intent.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();

        assertTrue(entry.isFinishing());
        assertTrue(login.isFinishing());
        assertNull(WeChatApiHolder.api);
    }
}
