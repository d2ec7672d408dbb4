/*
 * Shows a web page inside a WebViewActivity under a fixed title, with its URL supplied by launch
 * through the websiteUrl intent extra. onCreate reads the extra, hides the web screen's extra
 * bars, then loads the URL.
 */
package com.lanrinix.lovetoy.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.WebViewActivity;

public class CompanyWebsiteActivity extends WebViewActivity {

    private String websiteUrl;

    /**
     * The extra key used here must match the one read in onCreate.
     */
    public static void launch(Context context, String websiteUrl) {
        Intent intent = new Intent(context, CompanyWebsiteActivity.class);
        intent.putExtra("websiteUrl", websiteUrl);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_layout);
        // Read before initView, which loads this value into the web view.
        websiteUrl = getIntent().getStringExtra("websiteUrl");
        setStatusBarStyle(true);
        setWebMiddleTitle("官方网站");
        setWebTitleLayoutVisible(true);
        setWebRightMoreVisible(false);
        isShowLineView(false);
        isShowPaddingBotomView(false);
        setWebBottomViewLayoutVisible(false);
        initView();
    }

    private void initView() {
        setWebView(mWebView, websiteUrl);
    }

}
