/*
 * Holds MyListItemBean entries in one data field, null until setData assigns a list.
 */
package com.lanrinix.lovetoy.user;

import java.util.List;

/**
 * 我的点赞, 收藏, 报名列表
 */
public class MyListItemRootBean {
    private List<MyListItemBean> data;

    public List<MyListItemBean> getData() {
        return data;
    }
    public void setData(List<MyListItemBean> data) {
        this.data = data;
    }
}
