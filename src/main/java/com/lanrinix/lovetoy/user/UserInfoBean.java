/*
 * Holds one user's account fields as Strings, each with a getter and setter and no validation. It
 * implements Serializable, which UserInfoRootBean needs because it keeps an instance in its own
 * data field and is serializable too.
 */
package com.lanrinix.lovetoy.user;

import java.io.Serializable;

/**
 * 用户 (platform 为 "wechat" 表示已绑定微信)
 */
public class UserInfoBean implements Serializable {
    /**
     * Fixed UID: changing it makes copies serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Stored separately from id above; nothing in this class keeps the two in step.
     */
    private String uid;
    private String username;
    private String phone;
    private String password;
    private String pimg;
    private String gender;
    private String platform;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPimg() {
        return pimg;
    }
    public void setPimg(String pimg) {
        this.pimg = pimg;
    }

    public String getGender() {
        return gender;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPlatform() {
        return platform;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
