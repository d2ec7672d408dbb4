package com.lanrinix.lovetoy.special;

import com.lanrinix.lovetoy.home.SpecialBean;

/**
 * 专栏 (isspecial 为 "1" 表示已关注)
 */
public class SpecialListBean extends SpecialBean {
}
