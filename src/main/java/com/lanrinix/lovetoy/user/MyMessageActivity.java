/*
 * Two-tab message screen: the user's comments and system messages, shown in a ViewPager joined to
 * a TabLayout. A red dot marks system messages. It shows when the tag passed to launch differs
 * from the stored system_msg_tag value, and hides when the user selects the second tab. After the
 * tabs are built, setIndicatorWidth uses reflection on TabLayout's private fields to size each tab
 * to its text and spread the two tabs across the screen.
 */
package com.lanrinix.lovetoy.user;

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
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity{
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private View redPointView;
    /**
     * Titles are read by page position, so their order must match the order of fragmentList.
     */
    private static final String[] tabTitle = new String[]{"我的评论", "系统消息"};
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private String tag;

    public static void launch(Context context, String tag){
        Intent intent = new Intent(context, MyMessageActivity.class);
        // onCreate reads the tag back before initView, which uses it to decide on the red dot.
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        setStatusBarStyle(true);
        setMiddleTitle("我的消息");
        setRightMoreVisible(false);

        tag = getIntent().getStringExtra("tag");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){
        mViewPager = (ViewPager)findViewById(R.id.my_message_view_pager);
        mTabLayout = (TabLayout)findViewById(R.id.my_message_tablayout);
        redPointView = findViewById(R.id.red_point_view);

        // The dot shows unless the stored value equals the passed tag; nothing in this class
        // writes system_msg_tag, so each launch decides again.
        if(!SharedPreferencesUtils.getString("system_msg_tag").equals(tag)){
            redPointView.setVisibility(View.VISIBLE);
        }else{
            redPointView.setVisibility(View.GONE);
        }

        // The add order fixes the positions: 0 is comments and 1 is system messages, the index
        // onPageSelected checks.
        fragmentList.add(MyCommentListFragment.newInstance());
        fragmentList.add(SystemMessageFragment.newInstance());
        // getItem returns the instances built above instead of making new fragments on each call.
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
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the system messages tab only hides the dot for this screen; nothing is
                // saved.
                if(position == 1){
                    redPointView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setupWithViewPager builds one tab per page from getPageTitle, so the tab views exist
        // before setIndicatorWidth runs.
        mTabLayout.setupWithViewPager(mViewPager);
        setIndicatorWidth(mTabLayout);
    }

    /**
     * 获取TabLayout中的indicator的width，然后动态设置indicator的width。
     */
    public void setIndicatorWidth(@NonNull final TabLayout tabLayout){
        // post runs the resize after layout, when the tab views exist and their text views may
        // already have a width.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try{
                    // Reads the private mTabStrip and mTabView's mTextView fields of the support
                    // TabLayout. If a field is missing, the exception is caught and logged, and
                    // the tabs keep their default sizes.
                    Field f_tabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
                    f_tabStrip.setAccessible(true);
                    LinearLayout tabStrip = (LinearLayout)f_tabStrip.get(tabLayout);

                    for (int i=0;i<tabStrip.getChildCount();i++){
                        View tabView = tabStrip.getChildAt(i);

                        Field f_textView = tabView.getClass().getDeclaredField("mTextView");
                        f_textView.setAccessible(true);
                        TextView textView = (TextView)f_textView.get(tabView);
                        tabView.setPadding(0,0,0,0);

                        int width = textView.getWidth();

                        // A width of 0 means the text is not laid out yet; measure(0,0) passes
                        // UNSPECIFIED specs, so getMeasuredWidth gives the text's natural width.
                        if(width == 0){
                            textView.measure(0,0);
                            width = textView.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tabView.getLayoutParams();
                        params.width = width;

                        // Example: on a 1080-pixel screen with 200-pixel text, each margin is
                        // (1080-400)/4 = 170, so each tab takes 170+200+170 = 540, half the
                        // screen. The width*2 assumes two tabs of about the same width.
                        params.leftMargin = (ScreenUtils.getScreenWidth(MyMessageActivity.this)-width*2)/4;
                        params.rightMargin = (ScreenUtils.getScreenWidth(MyMessageActivity.this)-width*2)/4;

                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                }catch (NoSuchFieldException e){
                    e.printStackTrace();
                }catch (IllegalAccessException e){
                    e.printStackTrace();
                }
            }
        });
    }
}
