package com.lanrinix.lovetoy.article;

import com.lanrinix.lovetoy.home.ArticleBean;

/**
 * 标签, 品牌, 资讯, 作者列表里的文章
 */
public class WebviewSkipListBean extends ArticleBean {
}
