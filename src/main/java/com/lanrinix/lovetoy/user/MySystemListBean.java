/*
 * Plain holder for one system message, with a getter and setter per field and no checks; id,
 * title, image and url are text.
 */
package com.lanrinix.lovetoy.user;

/**
 * 系统消息
 */
public class MySystemListBean {
    private String id;
    private String title;
    private String image;
    private String url;
    /**
     * A long, so an unset time reads 0 where the String fields read null.
     */
    private long ctime;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public long getCtime() {
        return ctime;
    }
    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
