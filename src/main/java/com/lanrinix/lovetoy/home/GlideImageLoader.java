/*
 * Loads banner images with Glide: for a BannerBean it loads the bean's pic into the ImageView, and
 * any other path object is ignored.
 */
package com.lanrinix.lovetoy.home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader{
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if(path instanceof BannerBean){
            BannerBean bean = (BannerBean) path;
            Glide.with(context)
                    .load(bean.getPic())
                    .into(imageView);
        }
    }
}
