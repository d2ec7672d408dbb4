package com.lanrinix.lovetoy.user;

import com.lanrinix.lovetoy.common.CommonBean;

/**
 * 手机号是否可用 (status 为 success 表示未注册)
 */
public class PhoneStatusBean extends CommonBean {
}
