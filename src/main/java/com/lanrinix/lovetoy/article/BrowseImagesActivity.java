/*
 * A swipeable image viewer. launch passes an array of image strings and a start index as extras,
 * and onCreate reads them back. initView gives them to an ImagePageAdapter inside a ViewPager,
 * then moves to the start page.
 */
package com.lanrinix.lovetoy.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;

public class BrowseImagesActivity extends BaseActivity {

    private String[] imageList;
    private ViewPager mViewPage;
    private int currPos = 0;
    public static void launch(Context context, String[] imageList, int currPos) {
        Intent intent = new Intent(context, BrowseImagesActivity.class);
        intent.putExtra("imageList",imageList);
        intent.putExtra("currPos",currPos);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_images_ac_layout);
        imageList = getIntent().getStringArrayExtra("imageList");
        // A missing index defaults to 0, which shows the first image.
        currPos = getIntent().getIntExtra("currPos",0);
        setMiddleTitle("图片预览");
        setRightMoreVisible(false);
        setStatusBarStyle(true);
        initView();

    }

    private void initView(){
        mViewPage = (ViewPager) findViewById(R.id.browse_image_viewpage);
        ImagePageAdapter imagePageAdapter = new ImagePageAdapter(this,imageList,new ImagePageAdapter.ImageClickListener(){

            @Override
            public void click() {

            }
        });
        mViewPage.setAdapter(imagePageAdapter);
        // This call must follow setAdapter, because ViewPager ignores setCurrentItem while it has
        // no adapter.
        mViewPage.setCurrentItem(currPos);
    }
}
