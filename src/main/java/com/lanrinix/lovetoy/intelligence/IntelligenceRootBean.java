/*
 * Wraps a list of intelligence articles under the field data. The list is null when it was never
 * set.
 */
package com.lanrinix.lovetoy.intelligence;

import java.util.List;

/**
 * 情报类型下的文章列表
 */
public class IntelligenceRootBean {
    private List<IntelligenceBean> data;

    public List<IntelligenceBean> getData() {
        return data;
    }
    public void setData(List<IntelligenceBean> data) {
        this.data = data;
    }
}
