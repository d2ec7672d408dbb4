/*
 * Hosts two list pages under a tab bar: MyOrderSpecialFragment first and AllSpecialFragment
 * second, with titles taken from tabTitle at the same index. After the tabs are linked to the
 * pager, setIndicatorWidth uses reflection on TabLayout's private views. It shrinks each tab to
 * its text width and spreads the tabs out with equal side margins.
 */
package com.lanrinix.lovetoy.special;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.common.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SpecialActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPage;

    /**
     * Order must match tabTitle: position 0 pairs MyOrderSpecialFragment with 我的订阅, and position 1
     * pairs AllSpecialFragment with 全部栏目.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private static final String tabTitle[] = {"我的订阅", "全部栏目"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.special_layout);
        setStatusBarStyle(true);
        setRightMoreVisible(false);
        setMiddleTitle("栏目中心");
        initView();
    }

    private void initView() {

        mTabLayout = (TabLayout) findViewById(R.id.special_tablayout);
        mViewPage = (ViewPager) findViewById(R.id.special_view_pager);

        fragmentList.add(MyOrderSpecialFragment.newInstance());
        fragmentList.add(AllSpecialFragment.newInstance());

        // getItem returns the instances already built rather than new ones, and getCount follows
        // fragmentList, so both pages come from this list.
        mViewPage.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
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
        // Creates one tab per adapter page, with text from getPageTitle; the tab views that
        // setIndicatorWidth changes come from this call.
        mTabLayout.setupWithViewPager(mViewPage);

        setIndicatorWidth(mTabLayout);
    }

    public void setIndicatorWidth(@NonNull TabLayout tabLayout) {
        // Posted so that the tabs have been laid out and each mTextView may already have a width
        // to read.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    Field mTabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
                    mTabStripField.setAccessible(true);

                    //拿到tabLayout的mTabStrip对象
                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabLayout);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {

                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabLayout的tab的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is cleared so that the tab's width comes from the text alone.
                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        if (width == 0) {
                            // measure(0, 0) uses UNSPECIFIED specs, giving the text's natural
                            // width when it has not been laid out yet.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //tab宽度等于文字宽度，左右间距为剩余屏幕宽度的四分之一
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        int screenWidth = ScreenUtils.getScreenWidth(SpecialActivity.this);
                        // Example: a 1080 screen with text width 200 gives 680, so 170 goes on
                        // each side. Two such tabs take 2 × (200 + 170 + 170) = 1080, the full
                        // width.
                        int remainingWidth = screenWidth - (2 * width);
                        params.leftMargin = remainingWidth / 4;
                        params.rightMargin = remainingWidth / 4;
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
