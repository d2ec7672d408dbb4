package com.lanrinix.lovetoy.common.image;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageUtils {

    private static final ImageUtils instance = new ImageUtils();

    private ImageUtils() {
    }

    public static ImageUtils getInstance() {
        return instance;
    }

    /**
     * 存为 JPEG
     * @param quality 压缩质量 0-100
     * @param dir     外部存储下的目录，如 "/loveToy/cache"，"" 为外部存储根目录
     * @return 文件绝对路径
     */
    public String saveBitmap(Bitmap bitmap, int quality, String dir) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
