/*
 * Wraps one about-us object under the field data. It is null when unset.
 */
package com.lanrinix.lovetoy.others;

/**
 * 关于我们
 */
public class AboutUsRootBean {
    private AboutUsBean data;

    public AboutUsBean getData() {
        return data;
    }
    public void setData(AboutUsBean data) {
        this.data = data;
    }
}
