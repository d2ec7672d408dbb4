package com.lanrinix.lovetoy.user;

/**
 * 验证码 (code 由客户端比对)
 */
public class VertifyRootBean {
    private String status;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }
    public void setData(DataBean data) {
        this.data = data;
    }

    /** 验证码 */
    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }
        public void setCode(String code) {
            this.code = code;
        }
    }
}
