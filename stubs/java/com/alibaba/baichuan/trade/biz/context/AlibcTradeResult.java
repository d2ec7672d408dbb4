// Stand-in for the Alibaba Baichuan trade SDK: a paid trade's result; the stand-in never pays.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
