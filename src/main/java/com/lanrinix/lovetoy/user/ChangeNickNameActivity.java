/*
 * Lets the user edit the nickname for the uid given to launch and sends it to the server. On a
 * "success" reply it stores the returned user object under "user_info" and closes the page. A text
 * watcher enables the submit button only while the field has text, and onClick repeats that check
 * before the request.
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

public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener{

    private TextView changeNickName;
    private EditText nickNameEdit;
    private String uid;

    /**
     * Callers must supply the uid here: onCreate reads it back from the "uid" extra, and change
     * sends it to the server as it is.
     */
    public static void launch(Context context,String uid){
        Intent intent = new Intent(context,ChangeNickNameActivity.class);
        intent.putExtra("uid",uid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_nickname_layout);
        setMiddleTitle("修改名字");
        setRightMoreVisible(false);
        setStatusBarStyle(true);
        uid = getIntent().getStringExtra("uid");
        initView();
    }


    private void initView(){
        changeNickName = (TextView) findViewById(R.id.change_nickname_btn);
        nickNameEdit = (EditText) findViewById(R.id.nick_name_edit);
        // Registering the listener also makes the button clickable, so it accepts taps before any
        // typing; onClick therefore tests for an empty field itself.
        changeNickName.setOnClickListener(this);


        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInput(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void checkInput(String nick){
        // Only emptiness is tested, so a nickname made of spaces such as "  " enables the button
        // and is sent.
        if (!TextUtils.isEmpty(nick)){
            changeNickName.setClickable(true);
            changeNickName.setBackground(ContextCompat.getDrawable(this,R.drawable.finish_btn_bg_selected));
            changeNickName.setTextColor(ContextCompat.getColor(this,R.color.white));
        }else {
            changeNickName.setClickable(false);
            changeNickName.setBackground(ContextCompat.getDrawable(this,R.drawable.finish_btn_bg));
            changeNickName.setTextColor(ContextCompat.getColor(this,R.color.textcolor06));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.change_nickname_btn:
                if (!TextUtils.isEmpty(nickNameEdit.getText().toString())){
                    change(nickNameEdit.getText().toString());
                }else {
                    ToastUtils.show(this,"昵称不能为空");
                }
                break;
        }
    }

    private void change(String nickName){
        HttpRequestFuncUtils.getInstance().changeNickNameFun(uid, nickName, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)){
                    UserInfoRootBean userInfoRootBean = JsonUtils.getJsonObject(response,UserInfoRootBean.class);
                    // An error reply keeps the stored user and the page open.
                    if (userInfoRootBean == null || !"success".equals(userInfoRootBean.getStatus())){
                        ToastUtils.show(ChangeNickNameActivity.this, userInfoRootBean == null ? "修改失败" : userInfoRootBean.getMsg());
                        return;
                    }

                    // The server's reply replaces the whole stored user object under the same key
                    // that BindPhoneActivity reads. A failed save is only logged, and the page
                    // still closes.
                    if (SharedPreferencesUtils.saveObjectData(userInfoRootBean,"user_info")){
                        LogUtils.log("用户信息保存成功");
                    }else {
                        LogUtils.log("用户信息保存失败");
                    }
                    finish();
                }
            }

            @Override
            public void onFail(String error) {
                // A network failure is only logged, so the page stays open with no message to the
                // user.
                LogUtils.log("error : " + error);
            }
        });
    }
}
