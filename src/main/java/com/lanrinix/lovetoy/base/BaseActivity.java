/*
 * Wraps every subclass layout in a shared frame that holds a title bar and a divider line.
 * onCreate adjusts display density before the subclass inflates anything. setContentView inflates
 * base_layout, puts the subclass layout into its container and only then assigns the title views,
 * so the title and visibility setters work only after setContentView has run. Back clicks finish
 * the screen, and subclasses that override onClick call super first to keep that. Status bar
 * styling and the application-wide activity collection are reached through helper calls.
 */
package com.lanrinix.lovetoy.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.LoveToyApplication;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.common.DisplayUtils;
import com.lanrinix.lovetoy.common.statusbar.StatusBarUtils;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 标题布局
     */
    private RelativeLayout titleView;

    /**
     * 后退按键
     */
    private ImageView leftBack;

    /**
     * 更多按键
     */
    private ImageView rightMore;

    /**
     * 标题
     */
    private TextView middleTitle;

    /**
     * 分割线
     */
    private View line;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before a subclass's own setContentView, so the density is
        // in place when layouts inflate.
        DisplayUtils.setCustomDensity(this, getApplication());
    }

    @Override
    public void setContentView(int layoutResID) {
        View base = LayoutInflater.from(this).inflate(R.layout.base_layout, null);
        super.setContentView(base);
        // Inflated without a parent, so the root's layout_ attributes from the XML are not
        // applied; addView gives it the container's default layout params instead.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        FrameLayout frameLayout = (FrameLayout) base.findViewById(R.id.baseLayoutContainer);
        frameLayout.addView(view);
        // 设置头部信息
        titleView = (RelativeLayout) base.findViewById(R.id.base_title_layout);
        leftBack = (ImageView) base.findViewById(R.id.left_back);
        rightMore = (ImageView) base.findViewById(R.id.right_more);
        middleTitle = (TextView) base.findViewById(R.id.middle_title);
        line = base.findViewById(R.id.line);
        // rightMore also reports here, but the base onClick reacts only to left_back; a subclass
        // must override onClick to handle it.
        leftBack.setOnClickListener(this);
        rightMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_back) {
            finish();
        }
    }

    /**
     * The divider line is shown and hidden together with the title bar.
     */
    public void setTitleVisible(boolean isVisible) {
        if (isVisible) {
            titleView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    public void setLeftBackVisible(boolean isVisible) {
        if (isVisible) {
            leftBack.setVisibility(View.VISIBLE);
        } else {
            leftBack.setVisibility(View.GONE);
        }
    }

    public void setRightMoreVisible(boolean isVisible) {
        if (isVisible) {
            rightMore.setVisibility(View.VISIBLE);
        } else {
            rightMore.setVisibility(View.GONE);
        }
    }

    public void setMiddleTitle(String title) {
        // Null or empty text is ignored, so the previous title stays in place.
        if (!TextUtils.isEmpty(title)) {
            middleTitle.setText(title);
        }
    }

    /**
     * 设置沉浸式状态栏
     * @param isNeedFit 根布局是否适配系统窗口
     */
    public void setStatusBarStyle(boolean isNeedFit) {
        // 设置状态
        StatusBarUtils.setRootViewFitsSystemWindows(this, isNeedFit);
        // The bar is made translucent first; setStatusBarDarkTheme's result tells whether dark
        // styling was applied, and only when it returns false is the bar tinted.
        StatusBarUtils.setTranslucentStatus(this);
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            // 如果不支持设置深色风格
            // 就设置为半透明的黑色
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
    }

    /**
     * 添加顶部Activity
     * @param ac
     */
    public void addActivity(Activity ac) {
        // Both this method and destoryAllAc delegate to the LoveToyApplication singleton, which
        // holds the activity collection shared by all screens.
        LoveToyApplication.getInstance().addActivity(ac);
    }

    public void destoryAllAc() {
        LoveToyApplication.getInstance().destoryAll();
    }
}
