package com.lanrinix.lovetoy.user;

import com.lanrinix.lovetoy.common.CommonBean;

/**
 * 验证码 (code 由客户端比对)
 */
public class VertifyRootBean extends CommonBean {
    private DataBean data;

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
