// Stand-in for the Umeng social SDK (com.umeng.socialize): WeChat sign-in is not rebuilt.
// getPlatformInfo answers with a stand-in WeChat profile read from the properties file named by the
// System property "umeng.profile" (UTF-8; keys name, gender, iconurl, unionid, province, city),
// and with onCancel when the property is not set. Answers come later on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UMShareAPI {

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /**
     * 取得微信资料: onComplete with the profile file's entries, onCancel when no file is set,
     * onError when it cannot be read.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String path = System.getProperty("umeng.profile");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (path == null || path.isEmpty()) {
                    listener.onCancel(platform, 2);
                    return;
                }
                Map<String, String> data = new HashMap<>();
                try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
                    Properties profile = new Properties();
                    profile.load(reader);
                    for (String key : profile.stringPropertyNames()) {
                        data.put(key, profile.getProperty(key));
                    }
                } catch (Exception e) {
                    listener.onError(platform, 2, e);
                    return;
                }
                listener.onComplete(platform, 2, data);
            }
        });
    }

    /**
     * 取消授权: always completes.
     */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 1, new HashMap<String, String>());
            }
        });
    }

    /**
     * Nothing to forward: the stand-in never starts another app.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
