/*
 * Wraps a list of intelligence types under the field data. The list is null when unset.
 */
package com.lanrinix.lovetoy.intelligence;

import java.util.List;

/**
 * 情报类型列表
 */
public class IntelligenceTypeRootBean {
    private List<IntelligenceTypeBean> data;

    public List<IntelligenceTypeBean> getData() {
        return data;
    }
    public void setData(List<IntelligenceTypeBean> data) {
        this.data = data;
    }
}
