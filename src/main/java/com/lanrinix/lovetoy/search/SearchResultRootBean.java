/*
 * Wraps a list of search results under the field data. The list is null when unset.
 */
package com.lanrinix.lovetoy.search;

import java.util.List;

/**
 * 文章搜索结果
 */
public class SearchResultRootBean {
    private List<SearchResultBean> data;

    public List<SearchResultBean> getData() {
        return data;
    }
    public void setData(List<SearchResultBean> data) {
        this.data = data;
    }
}
