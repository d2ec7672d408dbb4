/*
 * Wraps a list of activity items under the field data. The list is null when it was never set.
 */
package com.lanrinix.lovetoy.home;

import java.util.List;

/**
 * 首页活动列表
 */
public class HomeActivityRootBean {
    private List<HomeActivityListBean> data;

    public List<HomeActivityListBean> getData() {
        return data;
    }
    public void setData(List<HomeActivityListBean> data) {
        this.data = data;
    }
}
