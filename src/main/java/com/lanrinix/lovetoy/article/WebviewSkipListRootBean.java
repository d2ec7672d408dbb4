package com.lanrinix.lovetoy.article;

import java.util.List;

/**
 * 标签, 品牌, 资讯, 作者的文章列表
 */
public class WebviewSkipListRootBean {
    private List<WebviewSkipListBean> data;

    public List<WebviewSkipListBean> getData() {
        return data;
    }
    public void setData(List<WebviewSkipListBean> data) {
        this.data = data;
    }
}
