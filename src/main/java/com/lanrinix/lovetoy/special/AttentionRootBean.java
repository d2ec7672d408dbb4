package com.lanrinix.lovetoy.special;

import com.lanrinix.lovetoy.common.CommonBean;

/**
 * 关注, 取消关注专栏的结果
 */
public class AttentionRootBean extends CommonBean {
}
