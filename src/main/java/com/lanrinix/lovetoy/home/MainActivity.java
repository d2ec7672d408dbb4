/*
 * Runs the home screen: a two-page ViewPager holding an intelligence list and an activity list,
 * linked to a TabLayout whose tab widths and margins are set by reflection once the layout pass is
 * done. Both fragments report list scroll steps to listeners here, and those listeners slide the
 * title bar and the left entry icon out or back in. The header state and the current page index
 * are shared by both listeners, by the page change listener and by the click handler. Clicks open
 * other screens or scroll the current list back to its top. On creation, a worker thread
 * reconciles the device id held by UniqueDeviceId with the copy in shared preferences.
 */
package com.lanrinix.lovetoy.home;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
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
import com.lanrinix.lovetoy.common.UniqueDeviceId;
import com.lanrinix.lovetoy.common.image.GlideManager;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.left.LeftPageActivity;
import com.lanrinix.lovetoy.search.SearchActivity;
import com.lanrinix.lovetoy.store.StoreActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView leftEntryImg;

    private ViewPager homePage;
    private TabLayout homeTabLayout;
    /**
     * Indexed by page position in getPageTitle, so its order and length must match fragmentList: 0
     * is the intelligence page, 1 the activity page.
     */
    private static final String[] tabTitle = new String[]{
            "情报",
            "活动"
    };
    private List<Fragment> fragmentList = new ArrayList<>();

    private ActivityFragment activityFragment;
    private IntelligenceFragment intelligenceFragment;

    private LinearLayout homeTitle;
    /**
     * Shared by both scroll listeners, so a header hidden while one list scrolls stays hidden
     * after switching to the other page until some list shows it again.
     */
    private boolean isViewShow = true;  //判断隐藏显示标题与左图标 - true为显示的状态
    /**
     * Running sum of every dy reported by the activity list; it returns to 0 when the list is back
     * where counting started.
     */
    private int activityScrollDistance = 0;   //滚动距离
    private int intelligenceScrollDistance = 0;   //滚动距离

    /**
     * Set to true only when the activity listener hides the header, so its distance-zero check
     * cannot re-show a header that this list did not hide.
     */
    private boolean acIsFirstIn = false;  //防止赖加载情况下 滚动距离这个值不为0 判断是否是第一次显示
    private boolean inteIsFirstIn = false;  //防止赖加载情况下 滚动距离这个值不为0 判断是否是第一次显示

    /**
     * Written by onPageSelected and read by the click handler and both listeners; any value other
     * than 0 or 1 makes scrollListTop do nothing.
     */
    private int currPage = 0; //当前页位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitleVisible(false);
        setStatusBarStyle(true);
        initView();
        // The id work runs on its own thread, so onCreate returns before it finishes.
        setUniqueDeviceId();
    }

    /**
     * 动态申请SD卡读写权限
     */
    private void requestPermission() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        try {
            // Only the write permission is checked; if it is not granted, read and write are both
            // requested together with request code 1.
            int check = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (check != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        homeTitle = findViewById(R.id.home_title_layout);
        leftEntryImg = findViewById(R.id.home_left_entry_img);
        ImageView buy_entry = findViewById(R.id.home_buy_entry);
        ImageView search_entry = findViewById(R.id.home_search_entry);
        homePage = findViewById(R.id.home_view_pager);
        homeTabLayout = findViewById(R.id.home_tablayout);

        leftEntryImg.setOnClickListener(this);
        buy_entry.setOnClickListener(this);
        search_entry.setOnClickListener(this);
        homeTitle.setOnClickListener(this);

        intelligenceFragment = IntelligenceFragment.newInstance();
        intelligenceFragment.setOnListScrollListener(intelligenceListScrollListener);
        activityFragment = ActivityFragment.newInstance();
        activityFragment.setOnListScrollListener(activityListScrollListener);
        // The order of these adds fixes the page positions that tabTitle, currPage and
        // scrollListTop all rely on.
        fragmentList.add(intelligenceFragment);
        fragmentList.add(activityFragment);

        homePage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.log("curr position : " + position);
                currPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // getItem hands back the instances kept in fragmentList rather than building new ones, so
        // the scroll listeners attached above stay in place.
        homePage.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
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
        homeTabLayout.setupWithViewPager(homePage);
        // Must run after setupWithViewPager, because the tab views it changes are created by that
        // call.
        setIndicatorWidth(homeTabLayout);

        GlideManager.getInstance().init(this);
        GlideManager.getInstance().setCircleDefaultImage(R.mipmap.u_icon, leftEntryImg);
    }

    /**
     * 动态设置 tablayout indicator 的宽度
     *
     * @param tabLayout tablayout
     */
    public void setIndicatorWidth(@NonNull TabLayout tabLayout) {
        // Posting waits until the TabLayout has been laid out. The private fields mTabStrip and
        // mTextView are read by reflection; if either is missing, the NoSuchFieldException is
        // caught and the tabs keep their default layout.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
                    mTabStrip.setAccessible(true);
                    LinearLayout tabStrip = (LinearLayout) mTabStrip.get(tabLayout);

                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);

                        Field mTextView = tabView.getClass().getDeclaredField("mTextView");
                        mTextView.setAccessible(true);
                        TextView textView = (TextView) mTextView.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);

                        int width = textView.getWidth();
                        // A text view that has not been laid out reports width 0; measure(0, 0)
                        // passes unspecified specs, so the measured width is the text's natural
                        // width.
                        if (width == 0) {
                            textView.measure(0, 0);
                            width = textView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        int leftImgWidth = ScreenUtils.dip2px(MainActivity.this, 44) * 2;
                        LogUtils.log("left img  width : " + leftImgWidth);
                        // Each margin is a quarter of the screen width left over after two tab
                        // widths and twice 44dp, plus 15px; the division is integer. Example:
                        // screen 1080px, tab 120px, 44dp = 132px gives (1080 - 240 - 264) / 4 + 15
                        // = 159px. Each tab computes this from its own width.
                        params.leftMargin = (ScreenUtils.getScreenWidth(MainActivity.this) - width * 2 - leftImgWidth) / 4 + 15;
                        params.rightMargin = (ScreenUtils.getScreenWidth(MainActivity.this) - width * 2 - leftImgWidth) / 4 + 15;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_left_entry_img:
                Intent intent = new Intent(this, LeftPageActivity.class);
                startActivity(intent);
                break;
            case R.id.home_buy_entry:
                StoreActivity.launch(this);
                break;
            case R.id.home_search_entry:
                SearchActivity.launch(this, 1);
                break;
            case R.id.home_title_layout: //返回顶部
                scrollListTop();
                break;
        }
    }

    /**
     * 回滚到顶部
     */
    private void scrollListTop() {
        // The pages are matched by position: 0 is the intelligence list and 1 the activity list.
        if (currPage == 0) {
            intelligenceFragment.scrollToTop();
        } else if (currPage == 1) {
            activityFragment.scrollToTop();
        }
    }

    private void setUniqueDeviceId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String readDeviceID = UniqueDeviceId.readDeviceID(MainActivity.this);
                    String saveDeviceId = SharedPreferencesUtils.getString("device_unique_id");
                    // The inner branch runs only when UniqueDeviceId returns an empty id and prefs
                    // hold a non-empty one. Example: read empty, saved "abc": "abc" is written
                    // back through saveDeviceID and then stored again in prefs. Read "xyz": prefs
                    // are overwritten with "xyz".
                    if (saveDeviceId != null) {
                        if (TextUtils.isEmpty(readDeviceID) && !saveDeviceId.equals(readDeviceID)) {
                            if (TextUtils.isEmpty(readDeviceID) && !TextUtils.isEmpty(saveDeviceId)) {
                                UniqueDeviceId.saveDeviceID(saveDeviceId, MainActivity.this);
                                readDeviceID = saveDeviceId;
                            }
                        }
                    }
                    // Prefs always get a value: the id read or restored above, or getDeviceId's
                    // result when both sources were empty.
                    SharedPreferencesUtils.putString("device_unique_id", TextUtils.isEmpty(readDeviceID) ? UniqueDeviceId.getDeviceId(MainActivity.this) : readDeviceID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reacts to single scroll steps of more than 30 in either direction, not to the running total,
     * so slow scrolling in small steps neither hides nor shows the header.
     */
    IntelligenceFragment.ListScrollListener intelligenceListScrollListener = new IntelligenceFragment.ListScrollListener() {
        @Override
        public void scroll(int dy) {
            intelligenceScrollDistance = intelligenceScrollDistance + dy;
            LogUtils.log("dy : " + dy + " instance : " + intelligenceScrollDistance);
            // When the intelligence page is the current one, the other page's fragment also gets
            // setRecyclerScroll(160) as the header hides.
            if (dy > 30 && isViewShow) {  //滚动距离大于多少隐藏
                if (currPage == 0) {
                    activityFragment.setRecyclerScroll(160);
                }
                // Arms the distance-zero check below for this list only.
                inteIsFirstIn = true;
                isViewShow = false;
                leftImageButtonHide();
                homeTitleHide();
            } else if (dy < -30 && !isViewShow) { //滚动距离从多少显示
                isViewShow = true;
                leftImageButtonShow();
                homeTitleShow();
            }
            // If the list comes back to the top in small steps, no single dy goes below -30. This
            // brings the header back at distance 0, and isViewShow follows so the next large
            // downward scroll hides it again.
            if (!isViewShow && inteIsFirstIn && intelligenceScrollDistance == 0) { //临界值情况下也显示
                inteIsFirstIn = false;
                isViewShow = true;
                leftImageButtonShow();
                homeTitleShow();
            }
        }
    };

    /**
     * Mirrors the intelligence listener with the pages swapped: it hides on steps above 30, shows
     * on steps below -30, and re-arms through acIsFirstIn.
     */
    ActivityFragment.ListScrollListener activityListScrollListener = new ActivityFragment.ListScrollListener() {
        @Override
        public void scroll(int dy) {
            activityScrollDistance = activityScrollDistance + dy;
            if (dy > 30 && isViewShow) {  //滚动距离大于多少隐藏
                if (currPage == 1) {
                    intelligenceFragment.setRecyclerScroll(160);
                }
                isViewShow = false;
                acIsFirstIn = true;
                leftImageButtonHide();
                homeTitleHide();
            } else if (dy < -30 && !isViewShow) { //滚动距离从多少显示
                isViewShow = true;
                leftImageButtonShow();
                homeTitleShow();
            }
            // Shows the header again at distance 0, as in the intelligence listener.
            if (!isViewShow && acIsFirstIn && activityScrollDistance == 0) { //临界值情况下也显示
                acIsFirstIn = false;
                isViewShow = true;
                leftImageButtonShow();
                homeTitleShow();
            }
        }
    };


    /**
     * 左边图标隐藏动画
     */
    private void leftImageButtonHide() {  //左边按钮隐藏
        // The icon drops 300px and fades out over 1000ms. The start values are fixed, so each run
        // begins at the starting position no matter where an earlier animation left the view.
        ObjectAnimator moveL = ObjectAnimator.ofFloat(leftEntryImg, "TranslationY", 0f, 300);
        ObjectAnimator l_a = ObjectAnimator.ofFloat(leftEntryImg, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveL, l_a);
        set.setDuration(1000);
        set.start();
    }

    /**
     * 左边图片显示动画
     */
    private void leftImageButtonShow() {
        // The reverse of leftImageButtonHide: the icon rises from 300px to its place and fades in
        // over the same 1000ms.
        ObjectAnimator moveL = ObjectAnimator.ofFloat(leftEntryImg, "TranslationY", 300f, 0);
        ObjectAnimator l_a = ObjectAnimator.ofFloat(leftEntryImg, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveL, l_a);
        set.setDuration(1000);
        set.start();
    }

    /**
     * 标题显示动画
     */
    private void homeTitleShow() {  //tab title显示
        // The title slides down from 300px above its place and fades in over 300ms, so it settles
        // well before the icon's 1000ms animation ends.
        ObjectAnimator moveR = ObjectAnimator.ofFloat(homeTitle, "TranslationY", -300f, 0);
        ObjectAnimator moveR_a = ObjectAnimator.ofFloat(homeTitle, "alpha", 0, 1f);
        AnimatorSet setR = new AnimatorSet();
        setR.playTogether(moveR, moveR_a);
        setR.setDuration(300);
        setR.start();
        // The logged isViewShow shows the state the listener already set before calling this
        // method.
        LogUtils.log(" title show 111 >>> " + isViewShow);
    }

    /**
     * 标题隐藏动画
     */
    private void homeTitleHide() {  //tab title隐藏
        // The title moves 300px up and fades out over 300ms; like the other animations, each call
        // starts a new AnimatorSet.
        ObjectAnimator moveR = ObjectAnimator.ofFloat(homeTitle, "TranslationY", 0, -300f);
        ObjectAnimator moveR_a = ObjectAnimator.ofFloat(homeTitle, "alpha", 1f, 0f);
        AnimatorSet setR = new AnimatorSet();
        setR.playTogether(moveR, moveR_a);
        setR.setDuration(300);
        setR.start();
        LogUtils.log(" title hide 222 >>> " + isViewShow);
    }
}
