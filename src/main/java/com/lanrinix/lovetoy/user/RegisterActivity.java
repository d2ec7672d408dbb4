/*
 * Collects and verifies a phone number before passing it to PasswordSettingActivity, for both new
 * registration and password recovery (type 3). Text watchers enable the "next" button only for an
 * 11-character number and a 4-character code. The code button is enabled only for a number that
 * checkPhone accepts. Tapping the code button either requests a recovery code directly or first
 * asks the server whether the number may register and then requests the code. Tapping "next"
 * validates locally, has the server check the code, and on a pass launches PasswordSettingActivity
 * with the phone number, uid and type.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.common.CountDownTimerUtils;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.log.ToastUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.others.PrivacyPolicyActivity;

import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView next;
    private TextView vertifyCodeBtn;
    private EditText vertifyCode;
    private EditText emailOrPhone;
    private LinearLayout policyEnter;
    /**
     * Not used here, but passed unchanged to PasswordSettingActivity, where a non-empty value
     * selects phone binding.
     */
    private String uid;
    /**
     * 3 switches both the title and the code request endpoint to the password-recovery variants.
     */
    private int type = 0;

    public static void launch(Context context, String uid, int type) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        uid = getIntent().getStringExtra("uid");
        type = getIntent().getIntExtra("type", 0);
        setRightMoreVisible(false);
        if (type == 3) {
            setMiddleTitle("找回密码");
        } else {
            setMiddleTitle("注册新账号");
        }
        setStatusBarStyle(true);
        initView();

        // Registers this screen with BaseActivity; PasswordSettingActivity calls destoryAllAc()
        // after a successful flow.
        addActivity(this);
    }

    private void initView() {

        next = (TextView) findViewById(R.id.register_next_step);
        vertifyCodeBtn = (TextView) findViewById(R.id.register_vertify_code_btn);
        vertifyCode = (EditText) findViewById(R.id.vertify_code_input);
        emailOrPhone = (EditText) findViewById(R.id.email_or_phone_input);
        policyEnter = (LinearLayout) findViewById(R.id.user_register_policy_center_layout);
        policyEnter.setOnClickListener(this);
        next.setOnClickListener(this);
        vertifyCodeBtn.setOnClickListener(this);

        emailOrPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both checks read the current text of each field, because s belongs only to the
                // field being edited.
                checkInput(s.toString(), vertifyCode.getText().toString());
                if (s != null && s.length() > 0) {
                    // The code button follows the phone pattern, which is stricter than the
                    // length-only rule checkInput applies to "next".
                    if (checkPhone(emailOrPhone.getText().toString())) {
                        vertifyCodeBtn.setClickable(true);
                        vertifyCodeBtn.setBackground(ContextCompat.getDrawable(RegisterActivity.this, R.drawable.vertify_code_btn_selected));
                        vertifyCodeBtn.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.white));
                    } else {
                        vertifyCodeBtn.setClickable(false);
                        vertifyCodeBtn.setBackground(ContextCompat.getDrawable(RegisterActivity.this, R.drawable.vertify_code_btn_bg));
                        vertifyCodeBtn.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.textcolor06));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        vertifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                checkInput(emailOrPhone.getText().toString(), s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    private void checkInput(String phone, String code) {

        // The phone must be exactly 11 characters and the code exactly 4. For example,
        // "13812345678" with "1234" enables "next", while a 3-character code disables it.
        if (TextUtils.isEmpty(phone) || phone.length() != 11 || TextUtils.isEmpty(code) || code.length() != 4) {
            next.setClickable(false);
            next.setBackground(ContextCompat.getDrawable(this, R.drawable.finish_btn_bg));
            next.setTextColor(ContextCompat.getColor(this, R.color.textcolor06));
            return;
        }
        next.setClickable(true);
        next.setBackground(ContextCompat.getDrawable(this, R.drawable.finish_btn_bg_selected));
        next.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.user_register_policy_center_layout:
                PrivacyPolicyActivity.launch(this);
                break;
            case R.id.register_vertify_code_btn:
                String phoneOrEmail = emailOrPhone.getText().toString();

                // This repeats the watcher's check, because the button can still be tapped when it
                // was left enabled or was never disabled.
                if (TextUtils.isEmpty(phoneOrEmail) || !checkPhone(phoneOrEmail)) {
                    ToastUtils.show(this, "请输入正确的手机号码");
                    return;
                }

                // Recovery skips the registration-status lookup, since the number is expected to
                // belong to an existing account.
                if (type == 3) {
                    getForgetPswVertifyCode();
                    break;
                }

                checkPhoneRegister();

                break;
            case R.id.register_next_step:

                // These checks run in order: empty fields, then the phone pattern, then the code
                // format. Each stops with its own toast before any network call.
                if (TextUtils.isEmpty(emailOrPhone.getText()) || TextUtils.isEmpty(vertifyCode.getText())) {
                    ToastUtils.show(this, "手机号码或者验证码为空");
                    return;
                }
                if (!checkPhone(emailOrPhone.getText().toString())) {
                    ToastUtils.show(this, "手机号码输入有误");
                    return;
                }

                if (!checkVertifyCode(vertifyCode.getText().toString())) {
                    ToastUtils.show(this, "验证码输入错误");
                    return;
                }

                // 验证码由服务器核对
                final String phone = emailOrPhone.getText().toString();
                // The server's verdict decides whether to continue; only onPassed advances to the
                // password step.
                HttpRequestFuncUtils.getInstance().checkVertifyCode(phone, vertifyCode.getText().toString(), new CheckVertifyCallBack(this) {
                    @Override
                    protected void onPassed() {
                        // The captured phone is passed as the user name, so text edited while the
                        // check runs does not change what PasswordSettingActivity receives.
                        PasswordSettingActivity.launch(RegisterActivity.this, phone, uid, type);
                    }
                });

                break;
        }
    }


    /**
     * Asks the server whether the number may register. Only a "success" status goes on to request
     * a code; any other parsed status shows the server's message.
     */
    private void checkPhoneRegister() {

        if (!TextUtils.isEmpty(emailOrPhone.getText())) {

            HttpRequestFuncUtils.getInstance().getPhoneRegisterStatus(emailOrPhone.getText().toString(), new RequestCallBack() {
                @Override
                public void onSuccess(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        PhoneStatusBean phoneStatusBean = JsonUtils.getJsonObject(data, PhoneStatusBean.class);
                        if (phoneStatusBean != null && phoneStatusBean.getStatus().equals("success")) {
                            LogUtils.log(phoneStatusBean.getMsg());
                            getVertifyCode();
                        } else if (phoneStatusBean != null) {
                            ToastUtils.show(RegisterActivity.this, phoneStatusBean.getMsg());
                        }
                    }
                }

                @Override
                public void onFail(String error) {
                    LogUtils.log("error : " + error);
                }
            });
        } else {
            ToastUtils.show(this, "请输入手机号码");
        }
    }

    /**
     * A "success" reply starts a 60000 ms countdown with 1000 ms steps on the code button. Any
     * other parsed reply shows nothing, unlike the recovery variant.
     */
    private void getVertifyCode() {

        if (!TextUtils.isEmpty(emailOrPhone.getText())) {
            HttpRequestFuncUtils.getInstance().getVertifyCode(emailOrPhone.getText().toString(), new RequestCallBack() {
                @Override
                public void onSuccess(String data) {

                    if (!TextUtils.isEmpty(data)) {
                        VertifyRootBean rootBean = JsonUtils.getJsonObject(data, VertifyRootBean.class);
                        if (rootBean != null && rootBean.getStatus().equals("success")) {
                            new CountDownTimerUtils(RegisterActivity.this, vertifyCodeBtn, 60000L, 1000L).start();
                        }
                    }
                }

                @Override
                public void onFail(String error) {
                    ToastUtils.show(RegisterActivity.this, "验证码获取失败");
                }
            });
        } else {
            ToastUtils.show(this, "请输入手机号码");
        }
    }

    /**
     * Same as getVertifyCode but uses the recovery endpoint, and it shows the server's message
     * when the status is not "success".
     */
    private void getForgetPswVertifyCode() {

        if (!TextUtils.isEmpty(emailOrPhone.getText())) {
            HttpRequestFuncUtils.getInstance().getForgetPswVertifyCode(emailOrPhone.getText().toString(), new RequestCallBack() {
                @Override
                public void onSuccess(String data) {

                    if (!TextUtils.isEmpty(data)) {
                        VertifyRootBean rootBean = JsonUtils.getJsonObject(data, VertifyRootBean.class);
                        if (rootBean != null && rootBean.getStatus().equals("success")) {
                            new CountDownTimerUtils(RegisterActivity.this, vertifyCodeBtn, 60000L, 1000L).start();
                        } else if (rootBean != null) {
                            ToastUtils.show(RegisterActivity.this, rootBean.getMsg());
                        }
                    }
                }

                @Override
                public void onFail(String error) {
                    ToastUtils.show(RegisterActivity.this, "验证码获取失败");
                }
            });
        } else {
            ToastUtils.show(this, "请输入手机号码");
        }
    }

    private boolean checkEmail(String email) {
        String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        return Pattern.matches(regex, email);
    }

    private boolean checkPhone(String phone) {
        // Pattern.matches requires the whole input to match: a 3-digit prefix followed by exactly
        // 8 digits. For example, "13812345678" matches through "138", but "1381234567" is one
        // digit short and fails.
        String regex = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$";
        return Pattern.matches(regex, phone);
    }

    private boolean checkVertifyCode(String code) {
        // Pattern.matches applies the pattern to the whole string, so the input must be exactly 4
        // digits. For example, "0429" passes, while "04291" and "04a9" fail.
        String regex = "^[0-9]{4}";
        return Pattern.matches(regex, code);
    }

}
