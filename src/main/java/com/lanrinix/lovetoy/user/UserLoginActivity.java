/*
 * Logs a user in either with an 11-character account name and a password of at least six
 * characters, or through WeChat authorization via the Umeng share SDK. Text watchers on both
 * fields call checkInput, which switches the login button's clickability and look, and onClick
 * checks the fields again before calling login. Both paths send a request through
 * HttpRequestFuncUtils and parse the JSON reply into UserInfoRootBean. They store it under the
 * "user_info" preferences key and finish the activity. A WeChat account with no phone number is
 * sent to RegisterActivity in mode 1 instead. onActivityResult must forward results to UMShareAPI
 * so the WeChat reply reaches umAuthListener.
 */
package com.lanrinix.lovetoy.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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
import com.lanrinix.lovetoy.common.StringUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.log.ToastUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 用户登陆
 */

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static entry point that builds an explicit intent with no extras, so the screen always
     * starts without prefilled data.
     */
    public static void launch(Context context){
       context.startActivity(new Intent(context,UserLoginActivity.class));
    }
    private TextView loginBtn,wxLogin,registerBtn,forgetPassword;
    /**
     * loginName is the name field (R.id.user_login_name), which every check treats as an
     * exactly 11-character value.
     */
    private EditText password,loginName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_ac_layout);
        setRightMoreVisible(false);
        setMiddleTitle("登录");
        setStatusBarStyle(true);
        // Runtime permission requests exist only from API 23 (M) on; request code 123 is never
        // read, because onRequestPermissionsResult has an empty body.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
            ActivityCompat.requestPermissions(UserLoginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
        // Must follow setContentView, because every findViewById in initView returns null before
        // the layout is inflated.
        initView();
    }

    private void initView() {
        loginBtn = (TextView) findViewById(R.id.login_btn);
        wxLogin = (TextView) findViewById(R.id.wx_login_text);
        registerBtn = (TextView) findViewById(R.id.register_new_account);
        password = (EditText) findViewById(R.id.user_login_password);
        loginName = (EditText) findViewById(R.id.user_login_name);
        forgetPassword = (TextView) findViewById(R.id.user_login_forget_password);
        // Registering this activity as the listener sends clicks on all four views to the single
        // onClick switch.
        wxLogin.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        loginName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the name field's new text, while the password is read live from its field,
                // so each check sees the current pair.
                checkInput(s.toString(), password.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the name watcher: the changed password is paired with the current name
                // text.
                checkInput(loginName.getText().toString(), s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Enables the button only when the name is exactly 11 characters and the password has at least
     * 6. An 11-character name with a 5-character password keeps it disabled; typing a sixth
     * character enables it. Only lengths are checked, not content, and both background drawable
     * and text color change so the state is visible.
     */
    private void checkInput(String userName, String userPassword) {
        if (TextUtils.isEmpty(userName) || userName.length() != 11
                || TextUtils.isEmpty(userPassword) ||userPassword.length()<6) {
            loginBtn.setClickable(false);
            loginBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.finish_btn_bg));
            loginBtn.setTextColor(ContextCompat.getColor(this, R.color.textcolor06));
        }else{
            loginBtn.setClickable(true);
            loginBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.finish_btn_bg_selected));
            loginBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the click to BaseActivity first, then dispatches on the view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wx_login_text:
                wxLogin();
                break;
            case R.id.login_btn:
                // Validation here is independent of checkInput: empty fields are reported first,
                // then only the 11-character name length is checked; the 6-character password
                // minimum is not checked here.
                if (TextUtils.isEmpty(password.getText().toString())|| TextUtils.isEmpty(loginName.getText().toString())) {
                    ToastUtils.show(this,"请检查用户名和密码是否为空");
                } else {
                    if (loginName.getText().toString().length()==11){
                        login();
                    }else {
                        ToastUtils.show(this,"请检查手机号码输入是否正确");
                    }
                }
                break;
            case R.id.register_new_account:
                // The register link and the forgot-password link both open RegisterActivity with
                // an empty uid, using modes 2 and 3 respectively.
                RegisterActivity.launch(this,"",2);
                break;
            case R.id.user_login_forget_password:
                RegisterActivity.launch(this,"",3);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the raw field text to userLogin and returns at once; the screen stays open until
     * onSuccess accepts a reply whose status is "success". An empty reply or a failed request
     * shows no toast.
     */
    private void login() {
        HttpRequestFuncUtils.getInstance().userLogin(loginName.getText().toString()
                , password.getText().toString(), new RequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        if (!TextUtils.isEmpty(json)) {
                            UserInfoRootBean user = JsonUtils.getJsonObject(json,UserInfoRootBean.class);
                            if (user!=null&&user.getStatus().equals("success")){
                                // finish runs only after saveObjectData returns true, so a closed
                                // login screen means the bean was stored under "user_info".
                                if (SharedPreferencesUtils.saveObjectData(user,"user_info")){
                                    UserLoginActivity.this.finish();
                                }else {
                                    ToastUtils.show(UserLoginActivity.this,"用户登录失败");
                                    LogUtils.log("用户信息保存失败");
                                }
                            }else {
                                ToastUtils.show(UserLoginActivity.this,"用户登录失败");
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtils.log("用户信息保存失败"+error);
                    }
                });
    }

    private void wxLogin() {
        // getPlatformInfo starts WeChat authorization, and its outcome arrives in umAuthListener
        // by way of onActivityResult and WXEntryActivity.
        UMShareAPI.get(UserLoginActivity.this).getPlatformInfo(UserLoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding UMShareAPI never delivers the authorization result, so
        // umAuthListener.onComplete would not run.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives WeChat authorization events; only onComplete does work, and the other callbacks
     * just log.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.log(" onStart  >>>");
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            LogUtils.log( " onComplete  >>>");

            // The keys read below ("name", "iconurl", "gender", "unionid", "province", "city")
            // index the user-info map that Umeng hands to onComplete.
            String userName = data.get("name"); // 名称
            String picUrl = data.get("iconurl");// 头像
            // An empty avatar URL falls back to a fixed default image URL, decoded from its
            // percent-encoded form as UTF-8. If that charset were unsupported, the catch only
            // prints the trace and picUrl stays empty.
            if (StringUtils.isEmpty(picUrl)){
                try {
                    picUrl = URLDecoder.decode("https://cdn.example/%E9%9A%8F%E6%9C%BA%E6%B5%8B%E8%AF%95/headdefault_pic.png","UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String userSex = data.get("gender"); // 性别
            // A missing gender defaults to "男" so the request always carries a value.
            if (StringUtils.isEmpty(userSex)){
                userSex = "男";
            }
            String unionId = data.get("unionid");
            // The device id comes from preferences under "device_unique_id" and the model from
            // DeviceUtils, so both depend on state outside this screen.
            String uniqueid = SharedPreferencesUtils.getString("device_unique_id");
            String devicemodel = DeviceUtils.getDevice();
            // Province and city are joined with no separator; a missing one adds nothing.
            String hometown= (data.get("province") == null ? "" : data.get("province"))
                    + (data.get("city") == null ? "" : data.get("city"));

            // Phone number and verification code are sent as empty strings, because WeChat
            // authorization supplies neither.
            HttpRequestFuncUtils.getInstance().wechatLogin(userName,
                    userSex,
                    "",//手机号码
                    "",//验证码
                    uniqueid,//设备id
                    devicemodel,
                    hometown,
                    picUrl,
                    unionId, new RequestCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            if (!TextUtils.isEmpty(json)) {
                                UserInfoRootBean mUserInfo = JsonUtils.getJsonObject(json,UserInfoRootBean.class);
                               // An error reply carries no user, so only a successful one goes on.
                               if (mUserInfo!=null && "success".equals(mUserInfo.getStatus()) && mUserInfo.getData()!=null){
                                   LogUtils.log(mUserInfo.getData().toString());
                                   // A reply with no phone sends the user to RegisterActivity in
                                   // mode 1 with the returned uid and leaves this screen open.
                                   // Otherwise the bean is stored under "user_info" and the screen
                                   // closes.
                                   if (TextUtils.isEmpty(mUserInfo.getData().getPhone())){
                                       RegisterActivity.launch(UserLoginActivity.this,mUserInfo.getData().getUid(),1);
                                   }else {
                                       SharedPreferencesUtils.saveObjectData(mUserInfo, "user_info");
                                       UserLoginActivity.this.finish();
                                   }
                               }else {
                                   LogUtils.log("用户信息为空");
                               }
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            LogUtils.log("error : " + error);

                        }
                    });
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtils.log(" onError  >>>");
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils.log(" onCancel  >>>");
        }
    };

    /**
     * The empty body means permission grants or denials change nothing in this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
