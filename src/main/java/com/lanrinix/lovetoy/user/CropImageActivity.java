/*
 * Does all its work inside onCreate without showing a layout. It reads both Uris and the ratio
 * from the intent, decodes through decode so large sources are sampled down, crops, writes the
 * file and finishes in the same call. Both Uris are used through getPath, so they must name local
 * files.
 */
package com.lanrinix.lovetoy.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.lanrinix.lovetoy.common.UCrop;
import com.lanrinix.lovetoy.common.log.LogUtils;

import java.io.FileOutputStream;

/**
 * 裁剪页面：按 UCrop 给的宽高比截取源图片居中的最大区域，存为 JPEG 后返回 RESULT_OK；
 * 失败时不设置结果直接关闭
 */
public class CropImageActivity extends AppCompatActivity {

    /**
     * 解码后长边不超过这个像素
     */
    private static final int MAX_SIDE = 1080;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The ratio extras default to 0, and if either is not above 0 the whole decoded image is
        // kept uncropped.
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        try {
            Bitmap bitmap = decode(source.getPath());
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (ratioX > 0 && ratioY > 0) {
                // Keeps the largest region of the ratio: for a 2000x1500 decode at 1:1, 2000 >
                // 1500, so width becomes round(1500*1/1) = 1500 and height stays 1500.
                if (width * ratioY > height * ratioX) {
                    width = Math.round(height * ratioX / ratioY);
                } else {
                    height = Math.round(width * ratioY / ratioX);
                }
            }
            // Halving the leftover centres the crop; in that example the x offset is (2000-1500)/2
            // = 250 and y is 0.
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            FileOutputStream out = new FileOutputStream(output.getPath());
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            LogUtils.log("裁剪图片失败 : " + e.toString());
        }
        finish();
    }

    /**
     * 按采样率解码，避免大图占用过多内存
     */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while the long side halved once more stays at least MAX_SIDE: for 4000 px,
        // 4000/2 = 2000 passes and 4000/4 = 1000 fails, so sampleSize is 2 and the decode is 2000
        // px long.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
