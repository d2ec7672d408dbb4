/*
 * Carries the system message list in one data field; this class does no sorting of its own.
 */
package com.lanrinix.lovetoy.user;

import java.util.List;

/**
 * 系统消息列表 (最新的在前)
 */
public class MySystemListRootBean {
    private List<MySystemListBean> data;

    public List<MySystemListBean> getData() {
        return data;
    }
    public void setData(List<MySystemListBean> data) {
        this.data = data;
    }
}
