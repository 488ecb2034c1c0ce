package com.yixia.videomaster.wxapi;

import com.yixia.socialize.login.platform.wechat.AssistActivity;

/**
 * 微信登录中间页
 */
public class WXEntryActivity extends AssistActivity {
}
