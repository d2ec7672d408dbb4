package com.lanrinix.lovetoy.common;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 机型
     */
    public static String getDevice() {
        return Build.MODEL;
    }
}
