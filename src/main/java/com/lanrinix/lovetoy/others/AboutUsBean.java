/*
 * A plain data holder for the about-us values, with a getter and setter for each field.
 */
package com.lanrinix.lovetoy.others;

/**
 * 关于我们: 网站, 公众号, 微博, 邮箱, 图片
 */
public class AboutUsBean {
    /**
     * All five values are plain strings. None of them is parsed or checked here.
     */
    private String site;
    private String officalwx;
    private String officalsina;
    private String email;
    private String image;

    public String getSite() {
        return site;
    }
    public void setSite(String site) {
        this.site = site;
    }

    public String getOfficalwx() {
        return officalwx;
    }
    public void setOfficalwx(String officalwx) {
        this.officalwx = officalwx;
    }

    public String getOfficalsina() {
        return officalsina;
    }
    public void setOfficalsina(String officalsina) {
        this.officalsina = officalsina;
    }

    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
}
