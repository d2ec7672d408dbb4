/*
 * Subclasses supply onPassed, and the server's reply decides whether it runs; the held context
 * serves only the wrong-code toast.
 */
package com.lanrinix.lovetoy.user;

import android.content.Context;
import android.text.TextUtils;

import com.lanrinix.lovetoy.common.CommonBean;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.log.ToastUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;

/**
 * 服务器核对验证码的回调: 通过时执行 onPassed, 否则提示验证码输入错误
 */
abstract class CheckVertifyCallBack implements RequestCallBack {

    private final Context context;

    CheckVertifyCallBack(Context context) {
        this.context = context;
    }

    /** 验证码正确 */
    protected abstract void onPassed();

    @Override
    public void onSuccess(String result) {
        // An empty or null reply skips parsing and counts as a wrong code; TextUtils.isEmpty
        // treats null as empty.
        CommonBean bean = TextUtils.isEmpty(result) ? null : JsonUtils.getJsonObject(result, CommonBean.class);
        // The constant comes first in equals, so a null status fails the check instead of
        // throwing.
        if (bean != null && "success".equals(bean.getStatus())) {
            onPassed();
        } else {
            ToastUtils.show(context, "验证码输入错误");
        }
    }

    /**
     * A failed request only logs: no toast is shown and onPassed is not called.
     */
    @Override
    public void onFail(String message) {
        LogUtils.log("error : " + message);
    }
}
