/*
 * Loads images into ImageViews through one Glide RequestManager held by a lazily created
 * singleton. An init overload must run first to bind the manager to a Context, Fragment or
 * Activity, and each successful call replaces the manager set before it. The loading methods then
 * use that field, and most of them only log when it is still null. The circle loaders share one
 * set of request options, and downloadImage fetches a bitmap synchronously and saves it through
 * ImageUtils.
 */
package com.lanrinix.lovetoy.common.image;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.common.StringUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片处理类
 */
public class GlideManager {
    // 单例 volatile 保证实例化的时候 指令不会被重排序 实例化过程 1，分配内存空间，2，初始化对象，3，将内存地址指向对象,在这三过程中会指令重排，也就等于他可能让
    // 多线程拿到的instance 是没有初始化的
    private static volatile GlideManager ourInstance = null;
    /**
     * Null until an init overload succeeds. All callers of the singleton share it, so the last
     * init decides which lifecycle later loads follow.
     */
    private RequestManager manager;

    public static GlideManager getInstance() {
        // The unsynchronized check skips the lock once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (ourInstance == null) {
            synchronized (GlideManager.class) {
                if (ourInstance == null) {
                    ourInstance = new GlideManager();
                }
            }
        }
        return ourInstance;
    }

    public void init(Context context) {
        if (context != null) {
            manager = Glide.with(context);
        } else {
            LogUtils.log("Picture loading failed,context is null");
        }
    }

    public void init(Fragment fragment) {
        // A fragment with no activity is not attached, so the manager is left as it was.
        if (fragment != null && fragment.getActivity() != null) {
            manager = Glide.with(fragment);
        } else {
            LogUtils.log("Picture loading failed,android.app.Fragment is null");
        }
    }

    public void init(android.support.v4.app.Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            manager = Glide.with(fragment);
        } else {
            LogUtils.log("Picture loading failed,android.support.v4.app.Fragment is null");
        }
    }

    public void init(Activity activity) {
        // Below API 17, isDestroyed is not available, so on those versions this overload leaves
        // the manager unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isDestroyed()) {
                manager = Glide.with(activity);
            } else {
                LogUtils.log("Picture loading failed,activity is Destroyed");
            }
        }
    }

    /**
     * 设置本地图片
     */
    public void showLocalImage(int resid, ImageView v) {
        if (manager != null) {
            manager.load(resid).into(v);
        } else {
            LogUtils.log("manager is null ");
        }
    }

    public void setCommomImage(String url, ImageView view) {
        if (manager != null) {
            manager.load(url).placeholder(R.mipmap.ic_empty_bg).into(view);
        } else {
            LogUtils.log("manager is null ");
        }
    }

    public void setCommomRectangleImage(String url, ImageView view) {
        if (manager != null) {
            manager.load(url).placeholder(R.mipmap.ic_empty_rectangle_img).into(view);
        } else {
            LogUtils.log("manager is null ");
        }
    }

    /**
     * 设置圆角图片
     */
    public void setRoundCornerImage(String url, ImageView view) {

        // RoundedCorners(20) rounds the corners with a 20 pixel radius; no placeholder is set.
        manager.load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(view);
    }

    public void setCommomImage(int resid, ImageView view) {
        if (manager != null) {
            manager.load(resid).into(view);
        } else {
            LogUtils.log("manager is null ");
        }
    }

    public void setCircleDefaultImage(int resId, ImageView view) {
        if (manager != null) {
            RequestOptions requestOptions = getRequestOptions();
            manager.load(resId)
                    .apply(requestOptions)
                    .into(view);
        } else {
            LogUtils.log("manager is null ");
        }
    }

    public void setCircleImage(String url, ImageView view) {
        if (manager != null) {
            RequestOptions requestOptions = getRequestOptions();
            // When StringUtils.isEmpty reports the url empty, the round app logo is loaded
            // instead.
            if (!StringUtils.isEmpty(url)) {
                manager.load(url)
                        .apply(requestOptions)
                        .into(view);
            } else {
                manager.load(R.mipmap.app_logo_round)
                        .apply(requestOptions)
                        .into(view);
            }

        } else {
            LogUtils.log("manager is null ");
        }
    }

    public String downloadImage(String url) throws Exception {
        // Returned as "" when no manager is set.
        String path = "";
        if (manager != null) {
            // submit().get() blocks the calling thread until Glide has decoded the bitmap, and a
            // failed load is thrown to the caller.
            Bitmap bitmap = manager.asBitmap()
                    .load(url)
                    .submit()
                    .get();
            path = ImageUtils.getInstance().saveBitmap(bitmap, 100, "");
        } else {
            LogUtils.log("manager is null ");
        }
        return path;
    }

    /**
     * Crops to a circle and shows the round app logo while loading and when the model passed to
     * load is null.
     */
    private RequestOptions getRequestOptions() {
        return RequestOptions.circleCropTransform()
                .placeholder(R.mipmap.app_logo_round)
                .fallback(R.mipmap.app_logo_round);
    }
}
