package com.lanrinix.lovetoy.brand;

import java.util.List;

/**
 * 品牌列表
 */
public class BrandTypeListRootBean {
    private List<BrandTypeListBean> data;

    public List<BrandTypeListBean> getData() {
        return data;
    }
    public void setData(List<BrandTypeListBean> data) {
        this.data = data;
    }
}
