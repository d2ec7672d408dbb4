package com.lanrinix.lovetoy.brand;

import com.lanrinix.lovetoy.home.ArticleBean;

/**
 * 品牌文章
 */
public class BrandDetailListItemBean extends ArticleBean {
}
