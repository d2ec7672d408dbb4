package com.lanrinix.lovetoy.user;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: typing, tapping as a user does, the SMS code, the WeChat profile. */
public abstract class AuthTest extends AppTest {

    @After
    public void clearProfile() {
        System.clearProperty("umeng.profile");
    }

    /** The login screen, its permission request (that the system shows) taken off the started list. */
    protected static UserLoginActivity openLogin() {
        UserLoginActivity login = launch(UserLoginActivity.class, intentOf(UserLoginActivity.class));
        shadowOf(login).getNextStartedActivity();
        return login;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap: only a clickable view reacts to it. */
    protected static void tap(View view) {
        assertTrue("not clickable", view.isShown() && view.isClickable());
        view.performClick();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Asks for a code with the given button, waits for its countdown and reads the code the server sent. */
    protected static String smsCode(Activity activity, int buttonId, String phone) {
        TextView button = activity.findViewById(buttonId);
        tap(button);
        waitFor(() -> button.getText().toString().endsWith("秒后重发"));
        return server.lastSms(phone);
    }

    /** Taps the next step, whose code the server checks, and waits for the screen it opens. */
    protected static void tapChecked(Activity activity, int id) {
        tap(activity, id);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** Taps the next step with a wrong code and waits for the server's refusal. */
    protected static void tapRefused(Activity activity, int id) {
        tap(activity, id);
        waitFor(() -> "验证码输入错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A 4-digit code other than the one sent. */
    protected static String wrong(String code) {
        return code.equals("1234") ? "4321" : "1234";
    }

    protected static UserInfoRootBean storedUser() {
        return (UserInfoRootBean) SharedPreferencesUtils.getObjectInfo("user_info");
    }

    /** The WeChat profile the Umeng stand-in hands over. */
    protected static void weChatProfile(String unionid, String name) throws Exception {
        File file = File.createTempFile("profile", ".properties");
        Properties p = new Properties();
        p.setProperty("unionid", unionid);
        p.setProperty("name", name);
        p.setProperty("gender", "女");
        p.setProperty("province", "广东");
        p.setProperty("city", "深圳");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            p.store(out, null);
        }
        System.setProperty("umeng.profile", file.getAbsolutePath());
    }
}
