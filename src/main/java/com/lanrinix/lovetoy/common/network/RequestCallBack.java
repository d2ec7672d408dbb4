package com.lanrinix.lovetoy.common.network;

/**
 * 网络请求回调, 两个方法都在主线程执行
 */
public interface RequestCallBack {

    /**
     * 请求成功 (HTTP 200), result 为返回的内容
     */
    void onSuccess(String result);

    /**
     * 请求失败 (网络异常或非 200), message 为失败原因
     */
    void onFail(String message);
}
