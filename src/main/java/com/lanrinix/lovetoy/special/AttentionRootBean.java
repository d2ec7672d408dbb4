package com.lanrinix.lovetoy.special;

/**
 * 关注, 取消关注专栏的结果
 */
public class AttentionRootBean {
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
