package com.cydelix.vrsm.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信授权跳转Activity
 */
public class WXEntryActivity extends WXCallbackActivity {

}
