/*
 * Shows a store screen with two swipeable pages, built from BuyFragment and PreorderFragment,
 * inside a ViewPager that is linked to a TabLayout. onCreate sets the layout and the base-class
 * title bar, then initView fills the fragment list, sets the pager adapter and links the tabs.
 * setIndicatorWidth then posts a reflection-based step that resizes each tab to its text width, so
 * the indicator line is only as wide as the title.
 */
package com.lanrinix.lovetoy.store;

import android.content.Context;
import android.content.Intent;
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

public class StoreActivity extends BaseActivity
{
    /**
     * Indexed by the same position as fragmentList, so both must keep the same length; a third
     * fragment without a third title would make getPageTitle throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] tabTitle = {"购买","预购"};
    private List<Fragment> fragmentList = new ArrayList<>();
    private TabLayout storeTabLayout;

    public static void launch(Context context) {
        context.startActivity(new Intent(context,StoreActivity.class));
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_ac_layout);
        setRightMoreVisible(false);
        setMiddleTitle("商城");
        setStatusBarStyle(true);
        initView();
    }

    private void initView()
    {
        ViewPager viewPager = (ViewPager) findViewById(R.id.store_view_pager);
        storeTabLayout = (TabLayout) findViewById(R.id.store_tablayout);
        fragmentList.add(BuyFragment.newInstance());
        fragmentList.add(PreorderFragment.newInstance());
        // The adapter hands out the fragment instances created just above instead of building new
        // ones per position.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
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
        // Creates one tab per adapter page, taking each label from getPageTitle.
        storeTabLayout.setupWithViewPager(viewPager);
        setIndicatorWidth(storeTabLayout);
    }

    /**
     * 设置TabLayout 的 indicator 长度跟 TabTitle 的长度一致
     */
    public void setIndicatorWidth(@NonNull final TabLayout tabLayout)
    {
        // Posting waits until the tab views are attached and laid out, so their sizes can be read.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    Field mTabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
                    mTabStripField.setAccessible(true);

                    // mTabStrip is the private LinearLayout that holds the tab views; if the field
                    // is missing, the exception is caught and the default indicator stays.
                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabLayout);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);


                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        tabView.setPadding(0, 0, 0, 0);
                        int width = mTextView.getWidth();
                        // A view that has not been laid out reports width 0; measure(0, 0) uses
                        // UNSPECIFIED specs and yields the text's natural width instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距 注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // Screen width minus two tab widths is split into four equal margins. For
                        // example, a 1080 px screen and 100 px text give (1080 - 200) / 4 = 220,
                        // so each tab takes 220 + 100 + 220 = 540, half the screen. The factor 2
                        // assumes two tabs of this width.
                        params.leftMargin = (ScreenUtils.getScreenWidth(StoreActivity.this) - width * 2)/4;
                        params.rightMargin = (ScreenUtils.getScreenWidth(StoreActivity.this) - width * 2)/4;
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
