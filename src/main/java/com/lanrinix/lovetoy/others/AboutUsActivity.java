/*
 * Shows the about page, whose contact texts and square image are filled from one server request
 * made while the view is set up. Tapping the website line opens that address in
 * CompanyWebsiteActivity. GlideManager is initialised with this activity before initView, so the
 * image load in the response callback can use it. websiteUrl is written by the callback and read
 * later by onClick.
 */
package com.lanrinix.lovetoy.others;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.ScreenUtils;
import com.lanrinix.lovetoy.common.image.GlideManager;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView wx;
    private TextView wb;
    private TextView website;
    private TextView email;
    private ImageView image;
    /**
     * Site address from the last successful response; it is null until the response arrives and is
     * then launched as is.
     */
    private String websiteUrl;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_layout);
        setMiddleTitle("关于我们");
        setRightMoreVisible(false);
        setStatusBarStyle(true);
        GlideManager.getInstance().init(this);
        initView();
    }

    private void initView() {
        wx = (TextView) findViewById(R.id.about_us_wx);
        wb = (TextView) findViewById(R.id.about_us_wb);
        website = (TextView) findViewById(R.id.about_us_website);
        // Only the website line is clickable; the other contact lines are for display only.
        website.setOnClickListener(this);
        email = (TextView) findViewById(R.id.about_us_email);
        image = (ImageView) findViewById(R.id.image);
        // The request starts only after all views are found, because its callback writes into
        // them.
        getAboutUsData();
    }


    private void getAboutUsData() {
        HttpRequestFuncUtils.getInstance().getAboutUsData(new RequestCallBack() {
            @Override
            public void onSuccess(String resultString) {
                if (!TextUtils.isEmpty(resultString)) {
                    AboutUsRootBean aboutUsRootBean = JsonUtils.getJsonObject(resultString, AboutUsRootBean.class);
                    // With no data object, the texts and image stay as the layout defines them.
                    if (aboutUsRootBean != null && aboutUsRootBean.getData() != null) {
                        AboutUsBean aboutUsBean = aboutUsRootBean.getData();
                        websiteUrl = aboutUsBean.getSite();
                        wx.setText(aboutUsBean.getOfficalwx());
                        wb.setText(aboutUsBean.getOfficalsina());
                        email.setText(aboutUsBean.getEmail());
                        website.setText(aboutUsBean.getSite());
                        // Width and height both take the screen width, so the image is a square
                        // spanning the screen, for example 1080 by 1080 on a screen 1080 pixels
                        // wide. The cast relies on the image's parent being a LinearLayout.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
                        params.width = ScreenUtils.getScreenWidth(AboutUsActivity.this);
                        params.height = ScreenUtils.getScreenWidth(AboutUsActivity.this);
                        image.setLayoutParams(params);
                        GlideManager.getInstance().setCommomImage(aboutUsBean.getImage(), image);
                    }
                }
            }

            @Override
            public void onFail(String result) {
                LogUtils.log("获取首页数据异常" + result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first, and this method then adds the website case.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.about_us_website:
                // The line opens nothing until the reply has given the address.
                if (!TextUtils.isEmpty(websiteUrl)) {
                    CompanyWebsiteActivity.launch(this,websiteUrl);
                }
                break;
        }
    }
}
