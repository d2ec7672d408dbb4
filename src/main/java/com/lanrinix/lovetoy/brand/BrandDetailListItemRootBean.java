package com.lanrinix.lovetoy.brand;

import java.util.List;

/**
 * 品牌文章列表
 */
public class BrandDetailListItemRootBean {
    private List<BrandDetailListItemBean> data;

    public List<BrandDetailListItemBean> getData() {
        return data;
    }
    public void setData(List<BrandDetailListItemBean> data) {
        this.data = data;
    }
}
