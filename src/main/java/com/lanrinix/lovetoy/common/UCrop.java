package com.lanrinix.lovetoy.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 裁剪图片：组装跳转到裁剪页面的 Intent，裁剪页面返回输出图片的 Uri
 */
public class UCrop {

    public static final int REQUEST_CROP = 69;

    public static final String EXTRA_INPUT_URI = "com.lanrinix.lovetoy.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.lanrinix.lovetoy.OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = "com.lanrinix.lovetoy.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.lanrinix.lovetoy.AspectRatioY";

    private final Intent mCropIntent = new Intent();

    private Class<? extends Activity> mTargetActivity;

    private UCrop(Uri source, Uri destination) {
        mCropIntent.putExtra(EXTRA_INPUT_URI, source);
        mCropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    /**
     * @param source      源图片，可为不带 scheme 的文件路径
     * @param destination 裁剪结果保存位置
     */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * 裁剪页面
     */
    public UCrop withTargetActivity(Class<? extends Activity> activity) {
        mTargetActivity = activity;
        return this;
    }

    /**
     * 宽高比
     */
    public UCrop withAspectRatio(float x, float y) {
        mCropIntent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        mCropIntent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public void start(Activity activity) {
        mCropIntent.setClass(activity, mTargetActivity);
        activity.startActivityForResult(mCropIntent, REQUEST_CROP);
    }

    /**
     * 裁剪结果
     */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
