package com.lanrinix.lovetoy.intelligence;

import com.lanrinix.lovetoy.home.ArticleBean;

/**
 * 情报文章
 */
public class IntelligenceBean extends ArticleBean {
}
