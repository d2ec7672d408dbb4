package com.lanrinix.lovetoy.search;

import com.lanrinix.lovetoy.home.ArticleBean;

/**
 * 搜索到的文章
 */
public class SearchResultBean extends ArticleBean {
}
