package com.lanrinix.lovetoy.common;

/**
 * 通用结果 (status 为 success 表示成功)
 */
public class CommonBean {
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
