package com.lanrinix.lovetoy.article;

/**
 * 文章详情: 当前用户是否点赞, 收藏, 报名
 */
public class ArticleDetailRootBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }
    public void setData(DataBean data) {
        this.data = data;
    }

    /** 0 为否, 1 为是 */
    public static class DataBean {
        private int ispraise;
        private int iscollect;
        private int isactivity;

        public int getIspraise() {
            return ispraise;
        }
        public void setIspraise(int ispraise) {
            this.ispraise = ispraise;
        }

        public int getIscollect() {
            return iscollect;
        }
        public void setIscollect(int iscollect) {
            this.iscollect = iscollect;
        }

        public int getIsactivity() {
            return isactivity;
        }
        public void setIsactivity(int isactivity) {
            this.isactivity = isactivity;
        }
    }
}
