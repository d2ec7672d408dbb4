/*
 * Lets the user set a new password for the uid given to launch. Both fields' watchers call
 * checkInput on every edit, and it enables and highlights the finish button only when both entries
 * are at least 6 characters and identical. Tapping finish checks again that the fields are
 * non-empty and equal, then sends the password. On a success status it saves the returned user
 * info and closes the screen.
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
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.log.ToastUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;

public class NewPasswordSettingActivity extends BaseActivity implements View.OnClickListener{
    private EditText password;
    private EditText surePassword;
    private TextView finished;
    private String uid;

    public static void launch(Context context, String uid){
        Intent intent = new Intent(context, NewPasswordSettingActivity.class);
        // onCreate reads the uid back, and it is the only identity sent with the new password.
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_setting_layout);
        setMiddleTitle("新密码");
        setRightMoreVisible(false);
        setStatusBarStyle(true);

        uid = getIntent().getStringExtra("uid");
        initView();
    }

    private void initView(){
        password = (EditText)findViewById(R.id.password);
        surePassword = (EditText)findViewById(R.id.sure_password);
        finished = (TextView)findViewById(R.id.finished);

        // setOnClickListener also makes the view clickable, so the button can be tapped before the
        // first edit runs checkInput; onClick checks again for that case.
        finished.setOnClickListener(this);

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher passes its own new text s and the other field's current text,
                // because s already holds this field's latest content.
                checkInput(s.toString(),surePassword.getText().toString());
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
                checkInput(password.getText().toString(),s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void checkInput(String password,String surePassword){
        // Examples: "abc12" in both fields has 5 characters and stays disabled; "abc123" and
        // "abc124" are long enough but differ and stay disabled; "abc123" in both enables the
        // button.
        if(TextUtils.isEmpty(password) || password.length() < 6
                || TextUtils.isEmpty(surePassword) || surePassword.length() < 6){
            finished.setClickable(false);
            finished.setBackground(ContextCompat.getDrawable(this,R.drawable.finish_btn_bg));
            finished.setTextColor(ContextCompat.getColor(this,R.color.textcolor06));
        }else{
            if(password.equals(surePassword)) {
                finished.setClickable(true);
                finished.setBackground(ContextCompat.getDrawable(this,R.drawable.finish_btn_bg_selected));
                finished.setTextColor(ContextCompat.getColor(this,R.color.white));
            }else{
                finished.setClickable(false);
                finished.setBackground(ContextCompat.getDrawable(this,R.drawable.finish_btn_bg));
                finished.setTextColor(ContextCompat.getColor(this,R.color.textcolor06));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.finished:
                // This checks only non-empty and equal; the 6-character rule is kept only through
                // checkInput's clickable state, and empty fields before any edit give the toast.
                if(!TextUtils.isEmpty(password.getText()) && !TextUtils.isEmpty(surePassword.getText())){
                    if(password.getText().toString().equals(surePassword.getText().toString())){
                        changePassword();
                    }else{
                        ToastUtils.show(this,"请检查两次密码输入是否相同");
                    }
                }else{
                    ToastUtils.show(this,"密码输入为空");
                }
                break;
        }
    }

    /**
     * 设置新密码
     */
    private void changePassword(){
        HttpRequestFuncUtils.getInstance().setNewPassword(uid,password.getText().toString(),new RequestCallBack() {
            @Override
            public void onSuccess(String res) {
                LogUtils.log("设置密码 —— res : " + res);
                if(!TextUtils.isEmpty(res)) {
                    UserInfoRootBean rootBean = JsonUtils.getJsonObject(res,UserInfoRootBean.class);
                    // Only a status of "success" saves and closes; an empty body or any other
                    // status leaves the screen open with just the log line.
                    if(rootBean != null && rootBean.getStatus().equals("success")) {
                        // The returned user info is stored under the "user_info" key.
                        SharedPreferencesUtils.saveObjectData(rootBean, "user_info");
                        finish();
                    }
                }
            }

            @Override
            public void onFail(String error) {
                // On failure this only logs; the user stays on the screen with no message.
                LogUtils.log("error : " + error);
            }
        });
    }
}
