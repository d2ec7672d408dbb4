package com.lanrinix.lovetoy.special;

/**
 * 专栏 (isspecial 为 "1" 表示已关注)
 */
public class SpecialListBean {
    private String id;
    private String sid;
    private String isspecial;
    private String image;
    private String name;
    private String introduction;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }
    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getIsspecial() {
        return isspecial;
    }
    public void setIsspecial(String isspecial) {
        this.isspecial = isspecial;
    }

    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
