package com.lanrinix.lovetoy.special;

import com.lanrinix.lovetoy.home.ArticleBean;

/**
 * 专栏文章
 */
public class SpecialDetailListItemBean extends ArticleBean {
}
