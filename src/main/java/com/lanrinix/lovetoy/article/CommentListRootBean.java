package com.lanrinix.lovetoy.article;

import java.util.List;

/**
 * 文章评论列表
 */
public class CommentListRootBean {
    private List<CommentListBean> data;

    public List<CommentListBean> getData() {
        return data;
    }
    public void setData(List<CommentListBean> data) {
        this.data = data;
    }
}
