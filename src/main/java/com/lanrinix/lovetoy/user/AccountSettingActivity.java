/*
 * Account settings screen showing the stored user's avatar, nickname, phone number, gender and
 * WeChat binding, with each row routing its tap to another screen, a dialog or a network call. The
 * user object saved under the "user_info" preferences key is the shared state. onResume reloads
 * it, and every successful reply saves the server's new object under that key before the views are
 * refreshed by setAccountData. The WeChat switch binds through Umeng's platform-info call followed
 * by wechatLogin, or unbinds through unBindWx. The avatar flow goes from image pick to crop to a
 * delayed upload, all driven through onActivityResult.
 */
package com.lanrinix.lovetoy.user;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.common.DeviceUtils;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.ScreenUtils;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;
import com.lanrinix.lovetoy.common.StringUtils;
import com.lanrinix.lovetoy.common.UCrop;
import com.lanrinix.lovetoy.common.image.GlideManager;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.log.ToastUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.dialog.CommonDialog;
import com.lanrinix.lovetoy.dialog.CustomDialogView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout headImgLayout;  //头像父容器
    private ImageView headImg;
    private TextView  nickName;
    private TextView  phoneNum;
    private Switch mSwitch;
    private TextView  sex;
    private TextView  Logout;
    private LinearLayout nickNameLayout;
    private LinearLayout phoneLayout;
    private LinearLayout sexLayout;
    private LinearLayout changePassword;


    /**
     * Built in onResume, so it is null until the first resume has found a stored user.
     */
    private CustomDialogView dialogView ;  //选择性别弹窗

    /**
     * Loaded in onResume; every click handler and network call reads it without a null check, so
     * it must hold a user before any tap.
     */
    private UserInfoRootBean userInfo;
    /**
     * Created when the activity is constructed, on the main thread, so runnables posted to it run
     * there.
     */
    private Handler handler = new Handler();

    public static void launch(Context context)
    {
        context.startActivity(new Intent(context,AccountSettingActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting_layout);
        setMiddleTitle("账号设置");
        setRightMoreVisible(false);
        setStatusBarStyle(true);
        initView();

    }
    private void initView()
    {
        headImg              =      (ImageView) findViewById(R.id.account_head_img);
        nickName             =       (TextView) findViewById(R.id.account_nick_name_text);
        phoneNum             =       (TextView) findViewById(R.id.account_phone_text);
        sex                  =       (TextView) findViewById(R.id.account_sex_text);
        mSwitch              =          (Switch)findViewById(R.id.is_bind_wx);
        Logout               =        (TextView)findViewById(R.id.exist_login);
        changePassword       =    (LinearLayout)findViewById(R.id.user_change_password);

        //四个按钮的父容器
        headImgLayout        =  (RelativeLayout)findViewById(R.id.head_img_layout);
        nickNameLayout       =    (LinearLayout)findViewById(R.id.nick_name_layout);
        phoneLayout          =    (LinearLayout)findViewById(R.id.phone_layout);
        sexLayout            =    (LinearLayout)findViewById(R.id.sex_layout);

        headImgLayout.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        Logout.setOnClickListener(this);
        mSwitch.setOnClickListener(this);

    }
    private void unbindWx()
    {
        // The server identifies the account to unbind by its stored phone number.
        HttpRequestFuncUtils.getInstance().unBindWx(userInfo.getData().getPhone(), new RequestCallBack() {
            @Override
            public void onSuccess(String result)
            {
                if (!TextUtils.isEmpty(result)){
                    LogUtils.log("res >>>> " + result);
                    UserInfoRootBean userInfoRootBean = JsonUtils.getJsonObject(result, UserInfoRootBean.class);
                    // Only a parsed reply with status "success" changes the state. An error reply
                    // turns the tapped switch back on and says so.
                    if (userInfoRootBean != null && userInfoRootBean.getStatus().equals("success")){
                        ToastUtils.show(AccountSettingActivity.this,"解绑成功");
                        // Saving and then reading back makes userInfo the same object that other
                        // screens will load. setAccountData then redraws the switch from the new
                        // platform value.
                        mSwitch.setChecked(false);
                        SharedPreferencesUtils.saveObjectData(userInfoRootBean, "user_info");
                        userInfo = (UserInfoRootBean) SharedPreferencesUtils.getObjectInfo("user_info");
                        setAccountData();
                    }else if (userInfoRootBean != null){
                        // The Switch has already flipped itself off on the tap, so a refused
                        // unbind turns it back on.
                        mSwitch.setChecked(true);
                        ToastUtils.show(AccountSettingActivity.this,userInfoRootBean.getMsg());
                    }
                }
            }
            @Override
            public void onFail(String fail) {
                // The account is still bound, so the tapped switch goes back on.
                mSwitch.setChecked(true);
                ToastUtils.show(AccountSettingActivity.this,"解绑失败");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up nickname, phone or password changes made in the
        // screens this one launches. A missing user sends the user to the login screen instead.
        userInfo = (UserInfoRootBean) SharedPreferencesUtils.getObjectInfo("user_info");
        if (userInfo == null) {
            UserLoginActivity.launch(this);
        }else {
            // Rebuilt with the current uid on every resume. Its callback reloads the stored user
            // after a gender change and redraws the rows.
            dialogView = new CustomDialogView(this, userInfo.getData().getUid(),0.5f,ScreenUtils.getScreenWidth(this),
                    ScreenUtils.getScreenHeight(this), new CustomDialogView.SexChangeCallBack() {
                @Override
                public void changeComplite()
                {
                   userInfo = (UserInfoRootBean) SharedPreferencesUtils.getObjectInfo("user_info");
                    setAccountData();
                }});
            setAccountData();
        }
    }
    private void setAccountData()
    {
        GlideManager.getInstance().init(this);
        GlideManager.getInstance().setCommomImage(userInfo.getData().getPimg(),headImg);
        nickName.setText(userInfo.getData().getUsername());
        phoneNum.setText(userInfo.getData().getPhone());
        // The switch is on only when the platform is exactly "wechat" and a phone number exists.
        // For example, platform "wechat" with an empty phone shows it off.
        if (!TextUtils.isEmpty(userInfo.getData().getPlatform()) && !TextUtils.isEmpty(userInfo.getData().getPhone())) {
            if (userInfo.getData().getPlatform().equals("wechat")){
                mSwitch.setChecked(true);
            }else {
                mSwitch.setChecked(false);
            }
        }else {
            mSwitch.setChecked(false);
        }

        // An empty gender shows the text "保密" instead of a blank field.
        if (!TextUtils.isEmpty(userInfo.getData().getGender())) {
            sex.setText(userInfo.getData().getGender());
        }else {
            sex.setText("保密");
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.user_change_password:         //设置密码
                NewPasswordSettingActivity.launch(this,userInfo.getData().getUid());
                break;
            case R.id.exist_login:
                final CommonDialog dialog = new CommonDialog(this, "你确定要退出当前账号吗 ?",0.5f,ScreenUtils.getScreenWidth(this),
                        ScreenUtils.getScreenHeight(this), new CommonDialog.OnButtonClickCallback() {
                    @Override
                    public void onSureClick()
                    {
                       // The stored user is cleared before the screen closes. For WeChat accounts
                       // the Umeng authorization is also removed, so the next WeChat login asks
                       // again.
                       SharedPreferencesUtils.cleanData("user_info");   //退出登录
                       if(!TextUtils.isEmpty(userInfo.getData().getPlatform()) && userInfo.getData().getPlatform().equals("wechat")) {
                           deleteOauth();  //删除三方 授权
                       }
                        finish();
                    }
                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();
                break;
            case R.id.head_img_layout:                  //设置头像
                // The image picker's reply comes back through onActivityResult, where the result
                // code chooses the branch.
                startActivityForResult(new Intent(this, UploadImageActivity.class),54512);
                break;
            case R.id.nick_name_layout:                 //设置昵称
                ChangeNickNameActivity.launch(this,userInfo.getData().getUid());
                break;
            case R.id.phone_layout:                     //设置手机号
                ChangePhoneNumActivity.launch(this,userInfo.getData().getUid());
                break;
            case R.id.sex_layout:
                dialogView.show();
                break;
            case R.id.is_bind_wx:                              //绑定/解绑微信
                // Bind when either the platform or the phone is empty, and unbind when the
                // platform is "wechat". Any other non-empty platform together with a phone leads
                // to no call.
                if (TextUtils.isEmpty(userInfo.getData().getPlatform()) || TextUtils.isEmpty(userInfo.getData().getPhone()))
                {
                   bindWx();
                }else if (userInfo.getData().getPlatform().equals("wechat") ) {
                   unbindWx();
                }
                break;
            default:
        }
    }
    private void bindWx()
    {
        // Umeng runs the WeChat authorization and delivers the profile map to
        // umAuthListener.onComplete.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN,umAuthListener);
    }
    private void deleteOauth()
    {
        // Every outcome of removing the authorization is only logged; logout continues regardless.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media)
            {
                LogUtils.log("deleteOauth_onStart :  >>>>>" );
            }
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map)
            {
                LogUtils.log("deleteOauth_onComplete :  >>>>>" );
            }
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable)
            {
                LogUtils.log("deleteOauth_onError :  >>>>>" );
            }
            @Override
            public void onCancel(SHARE_MEDIA share_media, int i)
            {
                LogUtils.log("deleteOauth_onCancel :  >>>>>" );
            }
        });
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media)
        {
            LogUtils.log(" onStart  >>>"  );
        }
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map)
        {
            LogUtils.log(" onComplete  >>>"  );
            // Keys come from Umeng's profile map. An empty gender defaults to "男". A missing
            // province or city key is added as the text "null", because Java string concatenation
            // turns null into that text.
            String name         = map.get("name");                  //名字
            String iconurl      = map.get("iconurl");               //头像地址
            String gender       = map.get("gender");                //性别
            String sex          = StringUtils.isEmpty(gender) ? "男" : gender;
            String unionid      = map.get("unionid");               //unionId
            String deviceId     = SharedPreferencesUtils.getString("device_unique_id"); //设备id
            String deviceType   = DeviceUtils.getDevice();          //机型
            String address      = map.get("province") + map.get("city");        //地址
            // Sends the stored phone and password together with the WeChat profile, so the server
            // ties the WeChat identity to this account.
            HttpRequestFuncUtils.getInstance().wechatLogin(name,sex,userInfo.getData().getPhone(),
                    userInfo.getData().getPassword(),deviceId,deviceType,address,iconurl,unionid,new RequestCallBack() {
                @Override
                public void onSuccess(String result)
                {
                    if (!TextUtils.isEmpty(result)){
                        UserInfoRootBean userInfoRootBean = JsonUtils.getJsonObject(result,UserInfoRootBean.class);
                        // Only a parsed reply with status "success" stores the new user and marks
                        // the switch on; any other reply is just logged.
                        if (userInfoRootBean != null && userInfoRootBean.getStatus().equals("success"))
                        {
                            mSwitch.setChecked(true);
                            LogUtils.log("bind wx : "+userInfo.toString());
                            SharedPreferencesUtils.saveObjectData(userInfoRootBean, "user_info");
                            userInfo = (UserInfoRootBean) SharedPreferencesUtils.getObjectInfo("user_info");
                            setAccountData();
                            ToastUtils.show(AccountSettingActivity.this,"绑定成功");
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

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            LogUtils.log(" onError  >>>"  );
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LogUtils.log(" onCancel  >>>"  );
        }
    };

    /**
     * Handles the avatar upload reply. It stores the new user object and shows the returned image,
     * but leaves the userInfo field as it is until the next onResume reloads it.
     */
    private RequestCallBack mRequestCallback = new RequestCallBack()
    {
        @Override
        public void onSuccess(String result)
        {
            if(!TextUtils.isEmpty(result)){
                UserInfoRootBean userInfoRootBean = JsonUtils.getJsonObject(result,UserInfoRootBean.class);
                if (userInfoRootBean != null) {
                    LogUtils.log(" 图片上传结果 ： " + userInfoRootBean.getData().getPimg() + "all > "+userInfoRootBean.toString());
                    SharedPreferencesUtils.saveObjectData(userInfoRootBean,"user_info");
                    GlideManager.getInstance().setCommomImage(userInfoRootBean.getData().getPimg(),headImg);
                }
            }
        }
        @Override
        public void onFail(String fail)
        {
            LogUtils.log("上传图片失败返回 ：  " + fail );
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop returns no data, so nothing happens.
        if(data == null) {
            return;
        }
        // The branches use the result code rather than the request code. 54521 carries a file path
        // in its data URI, 54512 carries a media URI to resolve, and RESULT_OK carries the crop
        // output.
        switch(resultCode)
        {
            case 54521:
                String imagePath = data.getData().getPath();
                LogUtils.log("  拍照上传的图片路径  >>>  ： " + imagePath);
                //跳转到截图界面
                startCropActivity(Uri.parse(imagePath));
                break;
            case 54512:
                String selectPicturePath = "";
                try {
                    Uri selectImageUri = data.getData();
                    // 将图片Uri转换为磁盘路径
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    // Turns the content URI into a file path through the MediaStore DATA column.
                    // Any failure, such as a null cursor, is caught and leaves the path empty,
                    // which is then only logged.
                    Cursor cursor = getContentResolver().query(selectImageUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    selectPicturePath = cursor.getString(columnIndex);
                    LogUtils.log("从手机相册选择照片返回路径  ：  " + selectPicturePath);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(selectPicturePath)) {
                    startCropActivity(Uri.parse(selectPicturePath));
                }else {
                    LogUtils.log("图片为空");
                }
                break;
            case RESULT_OK:
                final Uri resultUri = UCrop.getOutput(data);
                LogUtils.log("剪切返回图片的最终路径 :  " + resultUri.getPath());
                // The upload waits 1000 ms and reads userInfo when it runs, not when it was
                // posted.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        HttpRequestFuncUtils.getInstance().uploadImage(userInfo.getData().getUid(),resultUri.getPath(),mRequestCallback);
                    }
                },1000);
                break;
        }
    }

    private void startCropActivity(Uri sourceUri)
    {
        // Every crop writes to the same cache file, cropImage.jpeg, so each new crop replaces the
        // last. The 1:1 ratio makes the avatar square. The result comes back to onActivityResult
        // with RESULT_OK.
        UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg")))
                .withTargetActivity(CropImageActivity.class)
                .withAspectRatio(1, 1)
                .start(this);
    }
}
