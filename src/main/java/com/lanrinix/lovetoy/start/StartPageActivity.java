/*
 * Shows a splash screen, asks the server for an advertisement image, and then moves to
 * MainActivity when a countdown ends or the user skips. onCreate binds the views and starts the
 * request, and the response decides the countdown length. When an ad image is available the
 * countdown is 6 seconds with a visible skip counter; otherwise it is 2 seconds without one. The
 * parsed response is kept in a field so a later tap on the ad can open its link, and onDestroy
 * cancels the timer so it cannot fire after the screen is gone.
 */
package com.lanrinix.lovetoy.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.image.GlideManager;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.home.MainActivity;
import com.lanrinix.lovetoy.user.CommentItemDetailActivity;

/**
 * Description:入场添加页面<br>
 */

public class StartPageActivity extends BaseActivity implements View.OnClickListener{

    private TextView countDownText;
    private ImageView advertImg;//广告图片
    private LinearLayout countDownLayout;//倒计时块
    private MyCountDownTime myCountDownTime;//倒计时类
    private StartRootBean bean ;//数据更新后的全局变量
    private ImageView defaultImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);
        setTitleVisible(false);
        setStatusBarStyle(false);
        initView();
        getStartInfo();
    }

    /**
     * Finishing removes the splash from the back stack, so Back from the main screen does not
     * return here. It also leads to onDestroy, which cancels the timer so onFinish does not open
     * MainActivity a second time after a skip.
     */
    private void goMain(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 获得启动画面
     * */
    private void getStartInfo(){
        HttpRequestFuncUtils.getInstance().getStartImg(new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)){
                    // Kept in the field rather than a local so onClick can later read the ad's
                    // link URL.
                    bean = JsonUtils.getJsonObject(response,StartRootBean.class);
                    if (bean != null && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getImage())){
                        GlideManager.getInstance().init(StartPageActivity.this);
                        GlideManager.getInstance().setCommomImage(bean.getData().getImage(),advertImg);
                        defaultImg.setVisibility(View.GONE);
                        // Only this branch passes 6000, the value startCountDownTime checks to
                        // show the skip counter.
                        startCountDownTime(6000);
                    }else{
                        startCountDownTime(2000);
                    }
                }else{
                    startCountDownTime(2000);
                }
            }

            @Override
            public void onFail(String reason) {
                startCountDownTime(2000);
            }
        });
    }

    /**
     * 开启原生倒计时
     * */
    private void startCountDownTime(int millisInFuture){
        // A reply that arrives after the screen was left starts no timer.
        if (isFinishing()){
            return;
        }
        // The length doubles as the mode switch: any value other than exactly 6000 hides the skip
        // counter, so a 2 second wait cannot be skipped.
        if (millisInFuture == 6000){
            countDownLayout.setVisibility(View.VISIBLE);
        }else{
            countDownLayout.setVisibility(View.GONE);
        }
        // Ticks once per second; for example, with 6000 ms a tick at 5400 ms left shows 5 after
        // the skip label.
        myCountDownTime = new MyCountDownTime(millisInFuture,1000);
        myCountDownTime.start();
    }

    private void initView() {
        countDownText = (TextView) findViewById(R.id.start_count_down_text);
        advertImg = (ImageView) findViewById(R.id.start_web_img);
        countDownLayout = (LinearLayout) findViewById(R.id.start_count_down_layout);
        defaultImg = (ImageView) findViewById(R.id.start_default_img);

        countDownText.setOnClickListener(this);
        advertImg.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.start_count_down_text:
                goMain();
                break;
            case R.id.start_web_img:
                // A tap on the ad does nothing unless the response held a non-empty URL, and the
                // countdown keeps running.
                if (bean != null && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getUrl())){
                    CommentItemDetailActivity.launch(this,bean.getData().getUrl());
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until a request callback has run, because the timer is only created there.
        if (myCountDownTime != null){
            myCountDownTime.cancel();
            myCountDownTime = null;
        }
    }

    private class MyCountDownTime extends CountDownTimer{

        public MyCountDownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countDownText.setText("跳过" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            goMain();
        }
    }

}
