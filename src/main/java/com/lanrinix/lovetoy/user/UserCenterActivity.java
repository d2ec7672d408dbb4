/*
 * Shows the user center: a header with the avatar and name, above a ViewPager of three fragments
 * with matching tabs. onResume rereads the cached user_info object on every return, so the header
 * reflects a login or logout done elsewhere. With a uid, the header shows the rounded avatar and
 * the user name. Without one, it shows the app logo and a login-styled button, and tapping the
 * name opens the login screen. setIndicatorWidth posts a pass that reaches TabLayout's private tab
 * views by reflection and sizes each tab to its text with even margins.
 */
package com.lanrinix.lovetoy.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.common.ScreenUtils;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;
import com.lanrinix.lovetoy.common.image.GlideManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener{
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ImageView headImg;
    private TextView userName;
    private UserInfoRootBean userInfo;
    /**
     * getPageTitle indexes this array by pager position, so its order must match the order in
     * which initView adds fragments to fragmentList.
     */
    private static final String[] tabTitle = {"点赞文章","收藏文章","参与活动"};
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * An empty uid is the logged-out state that both onResume and onClick check.
     */
    private String uid = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_layout);
        setMiddleTitle("个人中心");
        setStatusBarStyle(true);
        setRightMoreVisible(false);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        userInfo = (UserInfoRootBean) SharedPreferencesUtils.getObjectInfo("user_info");
        uid = "";
        if(userInfo != null &&  userInfo.getData() != null){
            uid = userInfo.getData().getUid();
        }
        if(!TextUtils.isEmpty(uid)){
            // init is called in both branches before an image is loaded into headImg.
            GlideManager.getInstance().init(this);
            GlideManager.getInstance().setRoundCornerImage(userInfo.getData().getPimg(),headImg);
            userName.setTextColor(ContextCompat.getColor(this, R.color.textcolor04));
            userName.setText(userInfo.getData().getUsername());
            userName.setBackground(null);
        }else{
            GlideManager.getInstance().init(this);
            GlideManager.getInstance().setCommomImage(R.mipmap.app_logo_round,headImg);
            userName.setText("登录");
            userName.setTextColor(ContextCompat.getColor(this,R.color.white));
            userName.setBackground(ContextCompat.getDrawable(this,R.drawable.user_center_login_btn_bg));
        }
    }

    private void initView(){
        mViewPager = (ViewPager) findViewById(R.id.user_center_view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.user_center_tablayout);
        headImg  = (ImageView) findViewById(R.id.user_center_head_img);
        userName = (TextView) findViewById(R.id.user_center_name);

        fragmentList.add(PraiseArticleFragment.newInstance());
        fragmentList.add(CollectionArticleFragment.newInstance());
        fragmentList.add(JoinActivityFragment.newInstance());
        // Returns the stored fragment instances, three in all, and takes the titles from tabTitle
        // by the same position.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitle[position];
            }
        });
        // setupWithViewPager creates the tabs from getPageTitle, so the width adjustment has to
        // run after it, when the tab views exist.
        mTabLayout.setupWithViewPager(mViewPager);
        setIndicatorWidth(mTabLayout);
        userName.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.user_center_name:
                // Tapping the name does something only when logged out; a logged-in tap falls
                // through without action.
                if(TextUtils.isEmpty(uid)){
                    UserLoginActivity.launch(this);
                }
                break;
        }

    }

    public void setIndicatorWidth(@NonNull final TabLayout tabLayout) {
        // Posting runs the adjustment after layout, so the text width is usually known. If it is
        // still 0, measure(0, 0) uses unspecified specs to get the text's natural width.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // mTabStrip and mTextView are private fields inside TabLayout. If a field is
                    // missing, the exception is caught and printed, and the tabs keep their
                    // default layout.
                    Field mTabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
                    mTabStripField.setAccessible(true);
                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabLayout);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //2.拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        //去掉平分权重
                        tabView.setPadding(0, 0, 0, 0);
                        //3.mTextView.getWidth()就是View的实际内容的宽度.
                        int width = mTextView.getWidth();
                        //4.更新宽度
                        if (width == 0) {
                            //如果width are 0, 那只好计算了.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //5.设置tabView的布局参数
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // Screen 1080 and text width 200 give (1080 - 600) / 6 = 80 px on each
                        // side, so each tab takes 360 and three tabs fill 1080. Each tab uses its
                        // own width times 3, so tabs with different text widths get different
                        // margins, and integer division drops any remainder pixels.
                        int margin = (ScreenUtils.getScreenWidth(UserCenterActivity.this) - (width * 3))/6;
                        params.leftMargin = margin;
                        params.rightMargin = (ScreenUtils.getScreenWidth(UserCenterActivity.this) - (width * 3))/6;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
