package com.lanrinix.lovetoy.user;

import com.lanrinix.lovetoy.common.CommonBean;

/**
 * 验证码已发送 (验证码不在回复里, 由服务器核对)
 */
public class VertifyRootBean extends CommonBean {
}
