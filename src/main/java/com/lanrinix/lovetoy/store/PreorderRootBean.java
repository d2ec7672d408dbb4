/*
 * Wraps a list of PreorderBean entries in one data field, read and written through its getter and
 * setter.
 */
package com.lanrinix.lovetoy.store;

import java.util.List;

/**
 * 预购, 购买列表
 */
public class PreorderRootBean {
    private List<PreorderBean> data;

    public List<PreorderBean> getData() {
        return data;
    }
    public void setData(List<PreorderBean> data) {
        this.data = data;
    }
}
