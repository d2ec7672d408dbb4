package com.lanrinix.lovetoy.store;

import com.lanrinix.lovetoy.home.ArticleBean;

/**
 * 预购, 购买文章
 */
public class PreorderBean extends ArticleBean {
}
