/*
 * Settings screen that shows the app cache size, clears the cache on tap, opens the privacy policy
 * and starts a feedback email. initView reads the cache size once and wires three rows to onClick.
 * After a clean, the size is read again so the label shows the new total. Reading the cache size
 * can throw, so both reads are wrapped, and a failure leaves the previous text.
 */
package com.lanrinix.lovetoy.others;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.common.CleanCacheUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView cacheSize;
    private LinearLayout cleanCache;
    private LinearLayout privacyPolicy;
    private LinearLayout userFeekBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        setMiddleTitle("设置管理");
        setRightMoreVisible(false);
        setStatusBarStyle(true);
        initView();
    }


    /**
     * Builds a mailto: SENDTO intent addressed to contacts, also putting the address, subject and
     * body in extras, and wraps it in a chooser so that only apps handling mailto links are
     * offered.
     */
    public void sendEmail(String title, String body, String contacts) {
        Uri uri = Uri.parse("mailto:" + contacts);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra(Intent.EXTRA_EMAIL, contacts);
        it.putExtra(Intent.EXTRA_SUBJECT, title); // 设置邮件标题
        it.putExtra(Intent.EXTRA_TEXT, body); // 设置邮件正文
        startActivity(Intent.createChooser(it, "选择邮箱"));
    }


    private void initView() {
        cacheSize = (TextView) findViewById(R.id.cache_size);
        cleanCache = (LinearLayout) findViewById(R.id.clean_cache_layout);
        privacyPolicy = (LinearLayout) findViewById(R.id.privacy_policy_layout);
        userFeekBack = (LinearLayout) findViewById(R.id.user_feekback_layout);
        // getTotalCacheSize declares a checked exception; on failure the label keeps its layout
        // text.
        try {
            cacheSize.setText(CleanCacheUtils.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        userFeekBack.setOnClickListener(this);
        cleanCache.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clean_cache_layout:
                // Clearing comes before the re-read, so the label shows the size left after the
                // clean.
                CleanCacheUtils.cleanApplicationData(this);
                try {
                    cacheSize.setText(CleanCacheUtils.getTotalCacheSize(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.privacy_policy_layout:
                PrivacyPolicyActivity.launch(this);
                break;
            case R.id.user_feekback_layout:
                // Feedback is sent as an email with a fixed subject, body and recipient; this row
                // does not open FeedBackActivity.
                sendEmail("这是邮件的主题部分", "这是邮件的正文部分", "hi@app.example");
                break;
        }
    }
}
