/*
 * Shows a side menu page whose entries each open another screen, and marks the message entry with
 * a red dot when the newest system message differs from the one recorded in shared preferences.
 * onCreate inflates the layout and wires every entry to this activity's onClick. onResume then
 * asks the server for the first system message each time the page comes to the foreground. The id
 * of that message is kept in tagStr and handed to MyMessageActivity when the message entry is
 * tapped, so that screen receives the same id the red-dot check compared. Two email helpers build
 * send intents and show them in a system chooser.
 */
package com.lanrinix.lovetoy.left;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.brand.BrandActivity;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;
import com.lanrinix.lovetoy.common.UserInfoUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.intelligence.IntelligenceTypeActivity;
import com.lanrinix.lovetoy.others.AboutUsActivity;
import com.lanrinix.lovetoy.others.SettingsActivity;
import com.lanrinix.lovetoy.search.SearchActivity;
import com.lanrinix.lovetoy.special.SpecialActivity;
import com.lanrinix.lovetoy.store.StoreActivity;
import com.lanrinix.lovetoy.user.AccountSettingActivity;
import com.lanrinix.lovetoy.user.MyMessageActivity;
import com.lanrinix.lovetoy.user.MySystemListRootBean;
import com.lanrinix.lovetoy.user.UserCenterActivity;
import com.lanrinix.lovetoy.user.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class LeftPageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;
    private LinearLayout searchLayout;
    private TextView intelligenceEntry;
    private TextView specialEntry;
    private TextView brandEntry;
    private TextView ygEntry;
    private TextView userCenterEntry;
    private TextView aboutUsEntry;
    private TextView mySettingsEntry;
    private TextView accountSettingEntry;
    private LinearLayout myMessageEntryLayout;
    private TextView myMessageEntry;
    private View redPoint;
    /**
     * Id of the newest system message from the last successful response; it stays null until a
     * response with data arrives, and is passed as is to MyMessageActivity.
     */
    private String tagStr;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.left_page_layout);
        setStatusBarStyle(true);
        setTitleVisible(false);
        // initView must run after setContentView, since it looks up views in the inflated layout
        // and would get nulls before it.
        initView();
    }

    private void initView() {
        redPoint = findViewById(R.id.red_point_view);
        backImg = (ImageView) findViewById(R.id.left_page_back_img);
        searchLayout = (LinearLayout) findViewById(R.id.left_search_layout);
        intelligenceEntry = (TextView) findViewById(R.id.left_intelligence_enter);
        specialEntry = (TextView) findViewById(R.id.left_special_enter);
        brandEntry = (TextView) findViewById(R.id.left_brand_enter);
        ygEntry = (TextView) findViewById(R.id.left_yg_enter);
        userCenterEntry = (TextView) findViewById(R.id.user_center_entry);
        aboutUsEntry = (TextView) findViewById(R.id.abount_us_entry);
        mySettingsEntry = (TextView) findViewById(R.id.my_settings_entry);
        accountSettingEntry = (TextView) findViewById(R.id.account_setting_entry);
        myMessageEntry = (TextView) findViewById(R.id.my_message_center);
        myMessageEntryLayout = (LinearLayout) findViewById(R.id.my_message_center_layout);
        // All entries share this activity as listener, and onClick tells them apart by view id, so
        // a new entry needs both a listener here and a case in onClick.
        backImg.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        intelligenceEntry.setOnClickListener(this);
        specialEntry.setOnClickListener(this);
        brandEntry.setOnClickListener(this);
        ygEntry.setOnClickListener(this);
        userCenterEntry.setOnClickListener(this);
        aboutUsEntry.setOnClickListener(this);
        mySettingsEntry.setOnClickListener(this);
        accountSettingEntry.setOnClickListener(this);
        myMessageEntryLayout.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate refreshes the red dot every time the page
        // returns to the front, for example after the message screen has been visited.
        getSystemMessage();
    }

    private void getSystemMessage() {
        // The arguments 1, 1 go unchanged to getMessageSystemList; only the first element of the
        // returned list is read below.
        HttpRequestFuncUtils.getInstance().getMessageSystemList(1, 1, new RequestCallBack() {
            @Override
            public void onSuccess(String resultString) {
                if (!TextUtils.isEmpty(resultString)) {
                    MySystemListRootBean systemListRootBean = JsonUtils.getJsonObject(resultString, MySystemListRootBean.class);
                    // An empty or missing data list leaves the red dot as it was.
                    if (systemListRootBean.getData() != null && systemListRootBean.getData().size() > 0) {
                        // Example: a stored tag "5" and a newest id "5" hide the dot, while a
                        // newest id "6" shows it. This class only reads the system_msg_tag key and
                        // never writes it.
                        String tag = SharedPreferencesUtils.getString("system_msg_tag");
                        tagStr = systemListRootBean.getData().get(0).getId();
                        if (!tagStr.equals(tag)) {
                            redPoint.setVisibility(View.VISIBLE);
                        } else {
                            redPoint.setVisibility(View.GONE);
                        }

                    }
                }
            }

            @Override
            public void onFail(String result) {
                // Failures are only logged, so the red dot keeps its previous visibility and
                // tagStr keeps its previous value.
                LogUtils.log("获取首页数据异常" + result);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // A view whose id has no case here falls through with no action.
        switch (v.getId()) {
            case R.id.my_message_center_layout:
                MyMessageActivity.launch(this, tagStr);
                break;
            case R.id.left_page_back_img:
                finish();
                break;
            case R.id.left_search_layout:
                SearchActivity.launch(this, 1);
                break;
            case R.id.left_intelligence_enter:
                startActivity(new Intent(this, IntelligenceTypeActivity.class));
                break;
            case R.id.left_special_enter:
                startActivity(new Intent(this, SpecialActivity.class));
                break;
            case R.id.left_brand_enter:
                startActivity(new Intent(this, BrandActivity.class));
                break;
            case R.id.left_yg_enter:
                StoreActivity.launch(this);
                break;
            case R.id.user_center_entry:
                startActivity(new Intent(this, UserCenterActivity.class));
                break;
            case R.id.abount_us_entry:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.my_settings_entry:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.account_setting_entry:
                // A non-empty user id counts as logged in; otherwise the account entry opens the
                // login screen instead of account settings.
                if (!TextUtils.isEmpty(UserInfoUtils.getUserId())) {
                    startActivity(new Intent(this, AccountSettingActivity.class));
                } else {
                    startActivity(new Intent(this, UserLoginActivity.class));
                }
                break;
        }
    }

    /**
     * Builds an ACTION_SEND plain-text intent carrying the recipients, subject and body, and shows
     * a chooser, so any app that accepts plain text can take it, not only mail clients.
     */
    public void sendEmail(String subject, String body, String contacts) {
        Intent i = new Intent(Intent.ACTION_SEND);//"android.intent.action.SEND"
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{contacts});//设置邮件地址
        i.putExtra(Intent.EXTRA_SUBJECT, subject); // 设置邮件标题
        i.putExtra(Intent.EXTRA_TEXT, body); // 设置邮件正文
        startActivity(Intent.createChooser(i, "选择邮箱"));
    }

    private void openEmail() {
        // Lists every activity that can handle a mailto: SENDTO intent, keeps one launch intent
        // per package, and offers those apps in a chooser; a toast is shown when none is found.
        Uri uri = Uri.parse("mailto:");

        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);  //得到系统所有支持发邮件（SENDTO）的应用
        List<String> emailApps = new ArrayList<String>();
        List<Intent> targetEmailIntents = new ArrayList<Intent>();

        for (ResolveInfo info : resInfo) {
            String packageName = info.activityInfo.packageName;
            // One app may expose several SENDTO activities; this package check keeps it to a
            // single chooser entry.
            if (!emailApps.contains(packageName)) {
                emailApps.add(packageName);//得到所有包名，用于过滤重复
                Intent emailIntent = getPackageManager().getLaunchIntentForPackage(packageName);//得到指定包名的intent
                targetEmailIntents.add(emailIntent);
            }
        }

        if (!targetEmailIntents.isEmpty()) {
            // The first intent becomes the chooser's target and the rest go in as
            // EXTRA_INITIAL_INTENTS, so every package is listed; with two apps, one is the target
            // and the other is the extra.
            Intent chooser = Intent.createChooser(targetEmailIntents.remove(0), "选择邮箱");
            if (chooser != null) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetEmailIntents.toArray(new Parcelable[]{}));
                startActivity(chooser);
            } else {
                Toast.makeText(this, "没有找到可用的邮件客户端", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "没有找到可用的邮件客户端", Toast.LENGTH_SHORT).show();
        }
    }

}
