// Stand-in for the Alibaba Baichuan trade SDK: the affiliate parameters of a trade; kept unused.
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

public class AlibcTaokeParams {
    public Map<String, String> extraParams;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }

    public void setPid(String pid) {
    }

    public void setAdzoneid(String adzoneid) {
    }
}
