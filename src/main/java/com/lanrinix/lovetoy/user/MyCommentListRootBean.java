/*
 * Holds the comment list in one data field, which stays null until setData is called.
 */
package com.lanrinix.lovetoy.user;

import java.util.List;

/**
 * 我的评论列表
 */
public class MyCommentListRootBean {
    private List<MyCommentListBean> data;

    public List<MyCommentListBean> getData() {
        return data;
    }
    public void setData(List<MyCommentListBean> data) {
        this.data = data;
    }
}
