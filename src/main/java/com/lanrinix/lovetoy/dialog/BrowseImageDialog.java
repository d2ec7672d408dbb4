/*
 * Shows a set of images full screen in a ViewPager, one page per entry of imageList, with a row of
 * dot indicators that tracks the visible page. Only the three-argument constructor fills
 * imageList, context and currPos. initView reads them when onCreate runs on show, so the other
 * constructors leave them unset. Tapping an image dismisses the dialog through the adapter's click
 * listener. The window is stretched over the whole screen, under the status bar and into a display
 * cutout.
 */
package com.lanrinix.lovetoy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.ImagePageAdapter;

public class BrowseImageDialog extends Dialog {
    /**
     * Image references handed to ImagePageAdapter; the length sets both the page count and the
     * number of dots.
     */
    private String[] imageList;
    /**
     * Page shown first and dot highlighted first; expected to be a valid index into imageList.
     */
    private int currPos;
    private Context context;
    private ViewPager mViewPager;
    private LinearLayout containerLayout;

    public BrowseImageDialog(@NonNull Context context, String[] imgList, int currPos) {
        this(context);
        this.context = context;
        this.imageList = imgList;
        this.currPos = currPos;
    }

    public BrowseImageDialog(@NonNull Context context) {
        this(context, R.style.customDialogStyle);
    }

    public BrowseImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_images_ac_layout);
        initView();
    }

    private void initView() {
        mViewPager = findViewById(R.id.browse_image_viewpage);
        containerLayout = findViewById(R.id.indicator_container);
        // Drops any children so the container ends up with exactly one dot per image.
        containerLayout.removeAllViews();
        for (int i = 0; i < imageList.length; i++) {
            View view = new View(context);
            // With five images and currPos 2, the third dot gets the selected drawable at full
            // opacity and the other four the unselected one at 0.6.
            if (i == currPos) {
                view.setAlpha(1);
                view.setBackgroundResource(R.drawable.browse_img_indicator_selected);
            } else {
                view.setBackgroundResource(R.drawable.browse_img_indicator_unselected);
                view.setAlpha(0.6f);
            }
            containerLayout.addView(view);
            // A new View has no layout params until addView gives it the container's default
            // LinearLayout.LayoutParams, so this cast must come after addView.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            // Sizes are raw pixels: a 20 by 20 dot with 12 on each side, so neighbouring dots sit
            // 24 apart.
            layoutParams.width = 20;
            layoutParams.height = 20;
            layoutParams.leftMargin = 12;
            layoutParams.rightMargin = 12;
            view.setLayoutParams(layoutParams);

        }
        mViewPager.setAdapter(new ImagePageAdapter(context, imageList,
                new ImagePageAdapter.ImageClickListener() {
                    @Override
                    public void click() {
                        dismiss();
                    }
                }));
        // Set before the listener is attached, so no onPageSelected fires for the start page; the
        // loop above already marked its dot.
        mViewPager.setCurrentItem(currPos);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dot i stands for page i because both are built from imageList in the same order;
                // every dot is repainted, not just the old and new ones.
                int childCount = containerLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = containerLayout.getChildAt(i);
                    if (position == i) {
                        childAt.setAlpha(1);
                        childAt.setBackgroundResource(R.drawable.browse_img_indicator_selected);
                    } else {
                        childAt.setAlpha(0.6f);
                        childAt.setBackgroundResource(R.drawable.browse_img_indicator_unselected);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setWindowParams();
    }

    /**
     * 设置 Window 参数
     */
    private void setWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        onWindowAttributesChanged(params);
        // Touches outside cannot cancel, so with the window filling the screen the dialog closes
        // through an image tap or the back key.
        setCanceledOnTouchOutside(false);
    }
}
