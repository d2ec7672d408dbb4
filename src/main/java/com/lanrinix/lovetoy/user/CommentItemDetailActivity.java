/*
 * Shows a single web page full-screen by reusing WebViewActivity with all of its title, button,
 * praise, comment, collect and share widgets hidden. The page address arrives through the
 * "pageUrl" intent extra, which launch sets and onCreate reads.
 */
package com.lanrinix.lovetoy.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.WebViewActivity;

public class CommentItemDetailActivity extends WebViewActivity {

    private String webUrl;

    /**
     * Any Context is accepted; a non-activity context would need FLAG_ACTIVITY_NEW_TASK to start
     * an activity, and none is added here.
     */
    public static void launch(Context activity, String url) {
        Intent intent = new Intent(activity, CommentItemDetailActivity.class);
        intent.putExtra("pageUrl", url);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_layout);

        // These setters run after setContentView, so they act on views of the layout just set.
        setStatusBarStyle(false);
        setWebTitleLayoutVisible(false);
        setBtnVisible(false);
        setCollectImgVisible(false);
        setCommentImgVisible(false);
        setCommentNumVisible(false);
        setPraiseNumVisible(false);
        setPraiseImgVisible(false);
        setShareImgVisible(false);
        webUrl = getIntent().getStringExtra("pageUrl");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // Loads the address into the inherited mWebView; webUrl is null if the extra was missing.
        setWebView(mWebView, webUrl);
    }
}
