package com.lanrinix.lovetoy.common;

import android.content.Context;
import android.os.Environment;

import com.lanrinix.lovetoy.common.log.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * 设备唯一标识，保存在外部存储的文件中，卸载重装后仍可读回
 */
public class UniqueDeviceId {

    private static File getIdFile() {
        return new File(Environment.getExternalStorageDirectory(), "loveToy/.device_id");
    }

    /**
     * 读取保存的标识，没有时返回 ""
     */
    public static String readDeviceID(Context context) throws IOException {
        File file = getIdFile();
        if (!file.exists()) {
            return "";
        }
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String id = reader.readLine();
            return id == null ? "" : id.trim();
        } finally {
            reader.close();
        }
    }

    public static void saveDeviceID(String id, Context context) throws IOException {
        File file = getIdFile();
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        try {
            writer.write(id);
        } finally {
            writer.close();
        }
    }

    /**
     * 生成新的标识并保存
     */
    public static String getDeviceId(Context context) {
        String id = UUID.randomUUID().toString().replace("-", "");
        try {
            saveDeviceID(id, context);
        } catch (IOException e) {
            LogUtils.log("save device id : " + e.toString());
        }
        return id;
    }
}
