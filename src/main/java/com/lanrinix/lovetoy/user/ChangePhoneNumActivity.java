/*
 * Binds a new mobile number for the uid given to launch, using a two-step SMS flow. Text watchers
 * enable the code button once the number fully matches checkPhone, and the next button once the
 * number has 11 characters and the code has 4. onClick repeats the checks, because both buttons
 * start out clickable. The code button first asks the server for the number's registration status,
 * and only a "success" reply leads to the SMS request and a 60-second countdown. When the server
 * accepts the code, PasswordSettingActivity opens with the number and this uid.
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
import com.lanrinix.lovetoy.common.CountDownTimerUtils;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.log.ToastUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;

import java.util.regex.Pattern;

public class ChangePhoneNumActivity extends BaseActivity implements View.OnClickListener{

    private TextView next,vertifyCodeBtn;
    private EditText changePhoneNum,vertifyCode;
    private String uid;

    /**
     * The uid extra is the only input this page needs from its caller, and it goes on unchanged to
     * the password page.
     */
    public static void launch(Context context, String uid){
        Intent intent = new Intent(context,ChangePhoneNumActivity.class);
        intent.putExtra("uid",uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_phone_num_layout);
        uid = getIntent().getStringExtra("uid");
        setRightMoreVisible(false);
        setMiddleTitle("绑定手机号码");
        setStatusBarStyle(true);
        initView();
        addActivity(this);
    }

    private void initView(){
        vertifyCode = (EditText) findViewById(R.id.change_vertify_code_input);
        changePhoneNum = (EditText) findViewById(R.id.change_phone_input);
        next = (TextView) findViewById(R.id.next_btn);
        vertifyCodeBtn = (TextView) findViewById(R.id.get_vertify_code_btn);

        // setOnClickListener marks each button clickable, so taps work before the watchers have
        // first run.
        next.setOnClickListener(this);
        vertifyCodeBtn.setOnClickListener(this);

        next.setOnClickListener(this);
        vertifyCodeBtn.setOnClickListener(this);

        changePhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit of the number re-evaluates the next button against the code field's
                // current text.
                checkInput(s.toString(),vertifyCode.getText().toString());
                // An emptied field skips this block, so the code button keeps whatever state the
                // last non-empty text gave it.
                if (s != null && s.length() > 0){
                    // For example, "15912345678" lights the code button, while "15412345678" or an
                    // unfinished "159123" greys it out.
                    if (checkPhone(changePhoneNum.getText().toString())){
                        vertifyCodeBtn.setClickable(true);
                        vertifyCodeBtn.setBackground(ContextCompat.getDrawable(ChangePhoneNumActivity.this,R.drawable.vertify_code_btn_selected));
                        vertifyCodeBtn.setTextColor(ContextCompat.getColor(ChangePhoneNumActivity.this,R.color.white));
                    }else {
                        vertifyCodeBtn.setClickable(false);
                        vertifyCodeBtn.setBackground(ContextCompat.getDrawable(ChangePhoneNumActivity.this,R.drawable.vertify_code_btn_bg));
                        vertifyCodeBtn.setTextColor(ContextCompat.getColor(ChangePhoneNumActivity.this,R.color.textcolor06));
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
                checkInput(changePhoneNum.getText().toString(),s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 检查下一步按钮是否可以点击
     * @param phone
     * @param code
     */
    private void checkInput(String phone,String code){
        // A pure length test: 11 characters of phone and 4 of code. "13800138000" with "9876"
        // enables next, and "13800138000" with "98" does not; content is checked only on click.
        if (TextUtils.isEmpty(phone) || (phone != null && phone.length() != 11) || TextUtils.isEmpty(code) || (code != null && code.length() != 4) ){
            next.setClickable(false);
            next.setBackground(ContextCompat.getDrawable(this,R.drawable.finish_btn_bg));
            next.setTextColor(ContextCompat.getColor(this,R.color.textcolor06));
        }else {
            next.setClickable(true);
            next.setBackground(ContextCompat.getDrawable(this,R.drawable.finish_btn_bg_selected));
            next.setTextColor(ContextCompat.getColor(this,R.color.white));
        }
    }




    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The registration check runs first and may then ask for the code.
            case R.id.get_vertify_code_btn:
                //获取验证码
                checkPhoneRegister();
                break;
            case R.id.next_btn:
                // Checks run in order: empty fields, then number format, then a four-digit code.
                // Each failure shows its own toast and stops before any request is sent.
                if (TextUtils.isEmpty(changePhoneNum.getText()) || TextUtils.isEmpty(vertifyCode.getText())){
                    ToastUtils.show(this,"手机号码或者验证码为空");
                }else {
                    //检测输入是否正常
                    if (checkPhone(changePhoneNum.getText().toString())){

                        //检测验证码是否正确
                        if (checkVertifyCode(vertifyCode.getText().toString())){
                            //验证码由服务器核对, 通过后进入下个页面
                            final String phone = changePhoneNum.getText().toString();
                            // The phone is captured before the request, so onPassed forwards the
                            // number that was sent for checking; onPassed runs when
                            // CheckVertifyCallBack accepts the reply.
                            HttpRequestFuncUtils.getInstance().checkVertifyCode(phone, vertifyCode.getText().toString(), new CheckVertifyCallBack(this) {
                                @Override
                                protected void onPassed() {
                                    PasswordSettingActivity.launch(ChangePhoneNumActivity.this,phone,uid,1);
                                }
                            });
                        }else {
                            ToastUtils.show(this,"验证码输入错误");
                        }
                    }else {
                        ToastUtils.show(this,"手机号码输入有误");
                    }
                }
                break;
        }
    }


    /**
     * A reply with status "success" chains on to getVertifyCode, and other parsed replies show the
     * server's msg. An empty or unparsable reply does nothing, and a network failure is only
     * logged.
     */
    private void checkPhoneRegister(){
        //检查输入是否正常
        if (!TextUtils.isEmpty(changePhoneNum.getText())){
            // 检查手机号的注册状态
            HttpRequestFuncUtils.getInstance().getPhoneRegisterStatus(changePhoneNum.getText().toString(), new RequestCallBack() {
                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)){

                        PhoneStatusBean phoneRegisterStatusRootBean = JsonUtils.getJsonObject(response, PhoneStatusBean.class);
                        if (phoneRegisterStatusRootBean != null && phoneRegisterStatusRootBean.getStatus().equals("success")){

                            LogUtils.log(phoneRegisterStatusRootBean.getMsg());
                            //获取验证码
                            getVertifyCode();
                        }else if (phoneRegisterStatusRootBean != null){
                            ToastUtils.show(ChangePhoneNumActivity.this,phoneRegisterStatusRootBean.getMsg());
                        }
                    }
                }

                @Override
                public void onFail(String error) {
                    LogUtils.log("error : " + error);
                }
            });
        }else {
            ToastUtils.show(this,"请输入手机号码");
        }
    }


    //获取验证码
    private void getVertifyCode(){
        // The field is read again after the status round trip, so an edit made in the meantime
        // decides which number gets the code.
        if (!TextUtils.isEmpty(changePhoneNum.getText())){
            HttpRequestFuncUtils.getInstance().getVertifyCode(changePhoneNum.getText().toString(), new RequestCallBack() {
                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)){
                        VertifyRootBean vertifyRootBean = JsonUtils.getJsonObject(response, VertifyRootBean.class);
                        if (vertifyRootBean != null && vertifyRootBean.getStatus().equals("success")){
                            //开启倒计时
                            CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(ChangePhoneNumActivity.this,vertifyCodeBtn,60 * 1000,1000);
                            countDownTimerUtils.start();
                        }
                    }
                }

                @Override
                public void onFail(String error) {
                    // Only a network failure produces this toast.
                    ToastUtils.show(ChangePhoneNumActivity.this, "验证码获取失败");
                }
            });
        }else {
            ToastUtils.show(this,"请输入手机号码");
        }
    }



    /**
     * 检查输入是否正常
     * @param phoneNum 手机号
     * @return 是否正常
     */
    private boolean checkPhone(String phoneNum){
        // Whole-string match of 11 characters: a three-character prefix such as 130 to 139, 145,
        // 147, 150 to 159 except 154, 166, 170, 173, 175 to 178, 180 to 189, 198 or 199, then
        // eight digits. "13912345678" passes and "12912345678" fails.
        String regex = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$";
        return Pattern.matches(regex,phoneNum);
    }

    /**
     * 检查验证码的输入
     * @param vertify 验证码
     */
    private boolean checkVertifyCode(String vertify){
        // Pattern.matches covers the whole string, so exactly four digits pass: "4821" is
        // accepted, while "482" and "48210" are rejected.
        String regex = "^[0-9]{4}";
        return Pattern.matches(regex,vertify);
    }
}
