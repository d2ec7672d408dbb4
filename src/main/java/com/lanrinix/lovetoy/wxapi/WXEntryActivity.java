package com.lanrinix.lovetoy.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回掉类
 */

public class WXEntryActivity extends WXCallbackActivity {
}
