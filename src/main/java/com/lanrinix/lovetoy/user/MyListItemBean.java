package com.lanrinix.lovetoy.user;

import com.lanrinix.lovetoy.home.ArticleBean;

/**
 * 我的点赞, 收藏, 报名的文章
 */
public class MyListItemBean extends ArticleBean {
}
