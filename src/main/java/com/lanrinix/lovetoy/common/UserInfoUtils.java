package com.lanrinix.lovetoy.common;

import com.lanrinix.lovetoy.user.UserInfoRootBean;

/**
 * 当前登录用户
 */
public class UserInfoUtils {

    /**
     * 已登录用户的 uid，未登录返回 ""
     */
    public static String getUserId() {
        Object obj = SharedPreferencesUtils.getObjectInfo(SharedPreferencesUtils.USER_INFO);
        if (obj instanceof UserInfoRootBean) {
            UserInfoRootBean rootBean = (UserInfoRootBean) obj;
            if (rootBean.getData() != null && rootBean.getData().getUid() != null) {
                return rootBean.getData().getUid();
            }
        }
        return "";
    }
}
