/*
 * Wraps a list of columns under the field data. The list is null when unset.
 */
package com.lanrinix.lovetoy.special;

import java.util.List;

/**
 * 专栏列表
 */
public class SpecialListRootBean {
    private List<SpecialListBean> data;

    public List<SpecialListBean> getData() {
        return data;
    }
    public void setData(List<SpecialListBean> data) {
        this.data = data;
    }
}
