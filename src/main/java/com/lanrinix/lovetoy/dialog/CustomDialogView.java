/*
 * Full-screen dialog that lets the user pick one of three sex options for the account identified
 * by uid. A choice sends a change request through HttpRequestFuncUtils. If the reply parses with
 * status "success", the returned user info is stored in SharedPreferences under "user_info" and
 * the SexChangeCallBack is told. Cancel or a tap on the translucent backdrop closes the dialog
 * without any request. A failed request is only logged and the dialog stays open. Only the
 * six-argument constructor sets uid, alpha and the callback.
 */
package com.lanrinix.lovetoy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.user.UserInfoRootBean;

/**
 * 描述：自定义样式对话框
 */
public class CustomDialogView extends Dialog implements View.OnClickListener {
    private float width = 0;
    private float height = 0;
    private TextView cancel;
    private TextView textMan;
    private TextView textWoman;
    private TextView textSecrect;
    private LinearLayout customDialogLayout;
    private View loadingAlphaBg;
    private LinearLayout noLoadingRootLayout;
    private float alpha;
    private Context context;
    /**
     * User id sent with the change request; set only by the six-argument constructor.
     */
    private String uid;
    /**
     * Called directly once a change is saved, so it must be non-null whenever a request can
     * succeed.
     */
    private SexChangeCallBack mCallBack;

    public interface SexChangeCallBack {
        void changeComplite();
    }

    public CustomDialogView(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialogView(@NonNull Context context, String uid, float alpha, float width, float height, SexChangeCallBack callBack) {
        this(context);
        this.context = context;
        this.alpha = alpha;
        this.width = width;
        this.height = height;
        this.uid = uid;
        this.mCallBack = callBack;
    }

    public CustomDialogView(@NonNull Context context) {
        this(context, R.style.customDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_custom_dialog);
        initView();
    }

    private void initView() {
        cancel = findViewById(R.id.dialog_cancel);
        textSecrect = findViewById(R.id.sex_secrect);
        textMan = findViewById(R.id.sex_man);
        textWoman = findViewById(R.id.sex_woman);
        customDialogLayout = findViewById(R.id.custom_dialog_layout);
        loadingAlphaBg = findViewById(R.id.loading_alpha_bg);
        noLoadingRootLayout = findViewById(R.id.no_loading_root_layout);
        //设置透明度
        loadingAlphaBg.setAlpha(alpha);
        setWindowParams();
        cancel.setOnClickListener(this);
        textWoman.setOnClickListener(this);
        textMan.setOnClickListener(this);
        textSecrect.setOnClickListener(this);
        loadingAlphaBg.setOnClickListener(this);
    }

    /**
     * 设置 Window 参数
     */
    private void setWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Cancel and the backdrop close at once without a request; the three sex options each
        // start a request with their own fixed label and leave the dialog open until the response
        // arrives.
        switch (v.getId()) {
            case R.id.dialog_cancel:
            case R.id.loading_alpha_bg:
                dismiss();
                break;
            case R.id.sex_man:
                changeSex("男");
                break;
            case R.id.sex_woman:
                changeSex("女");
                break;
            case R.id.sex_secrect:
                changeSex("保密");
                break;
            default:
                break;
        }
    }

    /**
     * 更改性别
     *
     * @param sex
     */
    private void changeSex(String sex) {
        // Sends uid and the chosen label; the dialog is closed only from onSuccess, so after
        // onFail it stays open for another try.
        HttpRequestFuncUtils.getInstance().changeUserSex(uid, sex, new RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                if (!TextUtils.isEmpty(json)) {
                    LogUtils.log(json);
                    // Parses the reply into UserInfoRootBean; a null result skips both saving and
                    // the callback.
                    UserInfoRootBean userInfoRootBean = JsonUtils.getJsonObject(json, UserInfoRootBean.class);
                    if (userInfoRootBean != null && userInfoRootBean.getStatus().equals("success")) {
                        // Saved before the callback fires, so code run from changeComplite can
                        // read the new user info under "user_info".
                        SharedPreferencesUtils.saveObjectData(userInfoRootBean, "user_info");
                        mCallBack.changeComplite();
                    }
                }
                // Reached for any non-failure reply, including an empty one or a status other than
                // "success", so the dialog also closes without saving in those cases.
                dismiss();
            }

            @Override
            public void onFail(String e) {
                LogUtils.log(e);
            }
        });
    }
}
