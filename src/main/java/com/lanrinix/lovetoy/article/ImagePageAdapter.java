/*
 * Pages through an array of image addresses, loading each into a zoomable view when its page is
 * created, and reports any image tap through a single listener that is not told which page was
 * tapped.
 */
package com.lanrinix.lovetoy.article;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.common.image.GlideManager;
import com.lanrinix.lovetoy.common.image.ZoomImageView;

public class ImagePageAdapter extends PagerAdapter implements View.OnClickListener {
    private Context mContext;
    private String [] imageList;
    public ImageClickListener mImageClick;

    public ImagePageAdapter(Context mContext, String[] imageList, ImageClickListener listener) {
        this.mContext = mContext;
        this.imageList = imageList;
        this.mImageClick=listener;
    }

    @Override
    public int getCount() {
        // One page per array entry.
        return imageList.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works because instantiateItem returns the page view itself as the page key.
        return view==o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and then added to the container by hand; destroyItem removes
        // that same view.
        View view= LayoutInflater.from(mContext).inflate(R.layout.view_pager_image_layout,null);
        ZoomImageView iv= (ZoomImageView) view.findViewById(R.id.scale_image_view);
        GlideManager.getInstance().init(mContext);
        GlideManager.getInstance().setCommomRectangleImage(imageList[position],iv);
        // Every page shares this adapter as its click handler.
        iv.setOnClickListener(this);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public void onClick(View v) {
        // Taps are ignored when no listener was given.
        if (mImageClick!=null){
            mImageClick.click();
        }
    }

    public interface ImageClickListener{
        void click();
    }
}
