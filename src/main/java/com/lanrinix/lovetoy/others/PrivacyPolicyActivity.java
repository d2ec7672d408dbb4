/*
 * Shows the privacy policy as a fixed web page inside a WebViewActivity, with the same bar
 * settings as the company website screen. launch needs only a context, because initView always
 * loads the same address.
 */
package com.lanrinix.lovetoy.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.WebViewActivity;

public class PrivacyPolicyActivity extends WebViewActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_layout);
        setStatusBarStyle(true);
        setWebMiddleTitle("隐私协议");
        setWebTitleLayoutVisible(true);
        setWebRightMoreVisible(false);
        isShowLineView(false);
        isShowPaddingBotomView(false);
        setWebBottomViewLayoutVisible(false);
        initView();
    }


    private void initView() {
        // mWebView is inherited from WebViewActivity; the address is built into the code rather
        // than fetched.
        setWebView(mWebView, "http://app.example/PrivacyPolicy.html");
    }

}
