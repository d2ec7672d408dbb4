package com.lanrinix.lovetoy.special;

/**
 * 盒子栏目里面的是否预约、关注
 */

public class AttentionBean {
}
