/*
 * Runs the last step of sign-up, phone binding or password reset: the user types a password twice,
 * and one of three server calls receives it. Both text watchers feed checkInput, which enables the
 * finish button only when the two entries match and are each at least 6 characters long. onClick
 * repeats the basic checks. It then picks a flow from the launch extras: a non-empty uid binds a
 * phone, type 3 resets the password, and any other case registers a new account. All three success
 * handlers share the same rule: a "success" status saves the returned user info under "user_info",
 * calls destoryAllAc(), and finishes the screen.
 */
package com.lanrinix.lovetoy.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.common.DeviceUtils;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.log.ToastUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the account name in every flow, and as the nickname when registering;
     * RegisterActivity passes the verified phone number here.
     */
    private String userName;
    /**
     * A non-empty value sends the user to the phone-binding flow, whatever type holds.
     */
    private String uid;
    /**
     * When the extra is missing it defaults to 0, which leads to registration unless uid is set.
     */
    private int type = 0;

    private EditText password;
    private EditText surePassword;

    private TextView finished;

    /**
     * The extra keys must match the ones onCreate reads back, or the fields stay null or 0.
     */
    public static void launch(Context context, String userName, String uid, int type) {
        Intent intent = new Intent(context, PasswordSettingActivity.class);
        intent.putExtra("username", userName);
        intent.putExtra("uid", uid);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_setting_layout);

        setRightMoreVisible(false);
        setMiddleTitle("设置密码");
        setStatusBarStyle(true);

        userName = getIntent().getStringExtra("username");
        uid = getIntent().getStringExtra("uid");
        type = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void initView() {
        password = (EditText) this.findViewById(R.id.password);
        surePassword = (EditText) this.findViewById(R.id.sure_password);
        finished = (TextView) this.findViewById(R.id.finished);
        // setOnClickListener marks the view clickable, so the button accepts taps until the first
        // text change runs checkInput; this is why onClick repeats the empty and mismatch checks.
        finished.setOnClickListener(this);

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the field being edited, so the other field's current text is read directly
                // to compare the pair.
                checkInput(s.toString(), surePassword.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        surePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the first watcher with the roles swapped, so an edit to either field
                // re-evaluates the pair.
                checkInput(password.getText().toString(), s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Both arguments must be non-empty, at least 6 characters long and equal. For example,
     * "abc123"/"abc123" enables the button, while "abc12"/"abc12" or "abc123"/"abc124" disables
     * it.
     */
    private void checkInput(String password , String surePassword) {

        if (TextUtils.isEmpty(password) || password.length() < 6 || TextUtils.isEmpty(surePassword) || surePassword.length() < 6) {
            finished.setClickable(false);
            finished.setBackground(ContextCompat.getDrawable(this, R.drawable.finish_btn_bg));
            finished.setTextColor(ContextCompat.getColor(this, R.color.textcolor06));
            return;
        }

        if (!password.equals(surePassword)) {
            finished.setClickable(false);
            finished.setBackground(ContextCompat.getDrawable(this, R.drawable.finish_btn_bg));
            finished.setTextColor(ContextCompat.getColor(this, R.color.textcolor06));
            return;
        }

        finished.setClickable(true);
        finished.setBackground(ContextCompat.getDrawable(this, R.drawable.finish_btn_bg_selected));
        finished.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // onClick does not enforce the 6-character minimum, so before any typing a short but
        // matching pair would pass here.
        if (v.getId() == R.id.finished) {

            if (TextUtils.isEmpty(password.getText()) || TextUtils.isEmpty(surePassword.getText())) {
                ToastUtils.show(this, "密码输入为空");
                return;
            }

            if (!password.getText().toString().equals(surePassword.getText().toString())) {
                ToastUtils.show(this, "请检查两次密码输入是否相同");
                return;
            }

            // The checks run in order: uid first, then type 3, then registration. For example, uid
            // "" with type 3 resets the password, and uid "42" with type 3 binds instead.
            if (!TextUtils.isEmpty(uid)) {
                startBindUserPhone();
                return;
            }

            if (type == 3) {
                resetUserPwd();
                return;
            }
            startRegister();
        }
    }

    private void resetUserPwd() {

        HttpRequestFuncUtils.getInstance().resetUserPassword(userName, password.getText().toString(), new RequestCallBack() {
            @Override
            public void onSuccess(String data) {

                if (!TextUtils.isEmpty(data)) {
                    UserInfoRootBean userInfo = JsonUtils.getJsonObject(data, UserInfoRootBean.class);
                    // Empty data or an unparsable body ends silently. A parsed response without
                    // "success" shows the server's msg.
                    if (userInfo != null && "success".equals(userInfo.getStatus())) {

                        SharedPreferencesUtils.saveObjectData(userInfo, "user_info");
                        // The user info is saved before the screens are torn down, so the next
                        // screen can read "user_info".
                        destoryAllAc();
                        finish();
                    } else if (userInfo != null) {
                        ToastUtils.show(PasswordSettingActivity.this, userInfo.getMsg());
                    }
                }
            }

            @Override
            public void onFail(String error) {
                // Only the reset flow shows a toast on failure. The bind and register flows just
                // log the error.
                ToastUtils.show(PasswordSettingActivity.this, "密码重置失败");
            }
        });
    }

    private void startBindUserPhone() {

        HttpRequestFuncUtils.getInstance().bindUserPhone(uid, userName, password.getText().toString(), new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    UserInfoRootBean userInfo = JsonUtils.getJsonObject(data, UserInfoRootBean.class);
                    if (userInfo != null && "success".equals(userInfo.getStatus())) {

                        SharedPreferencesUtils.saveObjectData(userInfo, "user_info");
                        destoryAllAc();
                        finish();
                    } else if (userInfo != null) {
                        ToastUtils.show(PasswordSettingActivity.this, userInfo.getMsg());
                    }
                }
            }

            @Override
            public void onFail(String error) {
                LogUtils.log("error : " + error);
            }
        });
    }

    private void startRegister() {

        // The device id is read from shared preferences and sent with the registration.
        String device_id = SharedPreferencesUtils.getString("device_unique_id");


        String deviceName = DeviceUtils.getDevice();
        String nickName = userName;

        String imgUrl = "https://cdn.example/%E9%9A%8F%E6%9C%BA%E6%B5%8B%E8%AF%95/headdefault_pic.png";
        try {
            // UTF-8 is a charset every Java platform must support. The catch, which falls back to
            // an empty avatar URL, is there because the checked exception must be handled.
            imgUrl = URLDecoder.decode(imgUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            imgUrl = "";
        }

        // The nickname is simply the account name, and the password is read from the first field
        // at the moment of sending.
        HttpRequestFuncUtils.getInstance().userRegister(nickName, userName, imgUrl, password.getText().toString(), device_id, deviceName, "", new RequestCallBack() {
            @Override
            public void onSuccess(String data) {

                if (!TextUtils.isEmpty(data)) {
                    UserInfoRootBean userInfo = JsonUtils.getJsonObject(data, UserInfoRootBean.class);
                    if (userInfo != null && "success".equals(userInfo.getStatus())) {
                        SharedPreferencesUtils.saveObjectData(userInfo, "user_info");
                        destoryAllAc();
                        finish();
                    } else if (userInfo != null) {
                        ToastUtils.show(PasswordSettingActivity.this, userInfo.getMsg());
                    }
                }
            }

            @Override
            public void onFail(String error) {
                LogUtils.log("error : " + error);
            }
        });
    }
}
