/*
 * Wraps a list of column articles under the field data. The list is null when it was never set.
 */
package com.lanrinix.lovetoy.special;

import java.util.List;

/**
 * 专栏文章列表
 */
public class SpecialDetailListItemRootBean {
    private List<SpecialDetailListItemBean> data;

    public List<SpecialDetailListItemBean> getData() {
        return data;
    }
    public void setData(List<SpecialDetailListItemBean> data) {
        this.data = data;
    }
}
