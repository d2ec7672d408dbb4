package com.lanrinix.lovetoy.user;

/**
 * 手机号是否可用 (status 为 success 表示未注册)
 */
public class PhoneStatusBean {
    private String status;
    private String msg;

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
}
