// Stand-in for the Alibaba Baichuan trade SDK: the fail mode the app names.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5
}
