// Stand-in for the Alibaba Baichuan trade SDK: the open type the app names.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto
}
