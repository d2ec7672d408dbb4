/*
 * Carries a user reply: status and msg as text and the user in data, all Serializable, so one
 * object holds the whole reply.
 */
package com.lanrinix.lovetoy.user;

import java.io.Serializable;

/**
 * 用户信息 (整个对象存在 "user_info" 里)
 */
public class UserInfoRootBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The test login helper treats "success" here as a passed login.
     */
    private String status;
    private String msg;
    private UserInfoBean data;

    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserInfoBean getData() {
        return data;
    }
    public void setData(UserInfoBean data) {
        this.data = data;
    }
}
