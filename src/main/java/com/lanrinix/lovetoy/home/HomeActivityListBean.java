package com.lanrinix.lovetoy.home;

/**
 * 首页活动
 */
public class HomeActivityListBean extends ArticleBean {
}
