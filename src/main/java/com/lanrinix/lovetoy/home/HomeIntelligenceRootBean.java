/*
 * Groups the home screen's intelligence data: column, banner and article lists plus a nested count
 * object. Each list is null until it is set.
 */
package com.lanrinix.lovetoy.home;

import java.util.List;

/**
 * 首页情报数据: 专栏, 轮播图, 文章, 置顶文章数
 */
public class HomeIntelligenceRootBean {
    private List<SpecialBean> special;
    private List<BannerBean> banner;
    private List<ArticleBean> article;
    /**
     * location is an object holding one int, not a bare number. Read it as
     * getLocation().getLocation(), after checking the outer value for null.
     */
    private LocationBean location;

    public List<SpecialBean> getSpecial() {
        return special;
    }
    public void setSpecial(List<SpecialBean> special) {
        this.special = special;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }
    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<ArticleBean> getArticle() {
        return article;
    }
    public void setArticle(List<ArticleBean> article) {
        this.article = article;
    }

    public LocationBean getLocation() {
        return location;
    }
    public void setLocation(LocationBean location) {
        this.location = location;
    }

    /** 置顶文章数 (第一页前 location 篇文章放在头部) */
    public static class LocationBean {
        private int location;

        public int getLocation() {
            return location;
        }
        public void setLocation(int location) {
            this.location = location;
        }
    }
}
