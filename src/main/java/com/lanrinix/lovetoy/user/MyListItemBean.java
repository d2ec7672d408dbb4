package com.lanrinix.lovetoy.user;

/**
 * 我的点赞, 收藏, 报名的文章
 */
public class MyListItemBean {
    private String url;
    private String aid;
    private int atid;
    private int comment;
    private String title;
    private String pic;
    private String buyurl;
    private int praise;
    private int view;
    private long ctime;
    private String news;
    private String nid;

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getAid() {
        return aid;
    }
    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getAtid() {
        return atid;
    }
    public void setAtid(int atid) {
        this.atid = atid;
    }

    public int getComment() {
        return comment;
    }
    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBuyurl() {
        return buyurl;
    }
    public void setBuyurl(String buyurl) {
        this.buyurl = buyurl;
    }

    public int getPraise() {
        return praise;
    }
    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getView() {
        return view;
    }
    public void setView(int view) {
        this.view = view;
    }

    public long getCtime() {
        return ctime;
    }
    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getNews() {
        return news;
    }
    public void setNews(String news) {
        this.news = news;
    }

    public String getNid() {
        return nid;
    }
    public void setNid(String nid) {
        this.nid = nid;
    }
}
