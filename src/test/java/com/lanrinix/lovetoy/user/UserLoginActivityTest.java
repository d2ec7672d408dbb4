package com.lanrinix.lovetoy.user;

import android.view.View;

import com.lanrinix.lovetoy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserLoginActivityTest extends AuthTest {

    /** D1: phone and password log in, "user_info" holds the account and the screen closes. */
    @Test
    public void phoneAndPasswordLogIn() {
        UserLoginActivity login = openLogin();
        type(login, R.id.user_login_name, "13800000001");
        type(login, R.id.user_login_password, "123456");
        tap(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals("小明", storedUser().getData().getUsername());
    }

    /** D1: a wrong password gives "用户登录失败", stores nothing and keeps the screen. */
    @Test
    public void wrongPasswordIsRefused() {
        UserLoginActivity login = openLogin();
        type(login, R.id.user_login_name, "13800000001");
        type(login, R.id.user_login_password, "654321");
        tap(login, R.id.login_btn);
        waitFor(() -> "用户登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(storedUser());
    }

    /** D1 input rules: empty fields give their toast; the button only works for an 11-long name and a 6+ password. */
    @Test
    public void emptyFieldsAndLengthRules() {
        UserLoginActivity login = openLogin();
        View button = login.findViewById(R.id.login_btn);
        tap(button);
        assertEquals("请检查用户名和密码是否为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_login_name, "1380000000");
        type(login, R.id.user_login_password, "123456");
        assertFalse(button.isClickable());
        type(login, R.id.user_login_name, "13800000001");
        assertTrue(button.isClickable());
        type(login, R.id.user_login_password, "12345");
        assertFalse(button.isClickable());
    }

    /** D4: a WeChat user who has a phone is logged in as that account. */
    @Test
    public void knownWeChatUserLogsIn() throws Exception {
        weChatProfile("wx-union-2", "小红");
        UserLoginActivity login = openLogin();
        tap(login, R.id.wx_login_text);
        waitFor(login::isFinishing);
        assertEquals("13800000002", storedUser().getData().getPhone());
    }

    /** D4: a WeChat login the server refuses leaves the login screen open and stores no user. */
    @Test
    public void refusedWeChatLoginStaysOnLogin() throws Exception {
        weChatProfile("", "无名");
        UserLoginActivity login = openLogin();
        tap(login, R.id.wx_login_text);
        settle();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(storedUser());
    }

    /** D4: a new WeChat user binds a phone (register type 1, then the password), then phone and password log in. */
    @Test
    public void newWeChatUserBindsPhoneThenLogsInWithIt() throws Exception {
        weChatProfile("wx-union-new", "微信新人");
        UserLoginActivity login = openLogin();
        tap(login, R.id.wx_login_text);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegisterActivity register = next(login, RegisterActivity.class);
        assertEquals(1, register.getIntent().getIntExtra("type", 0));
        type(register, R.id.email_or_phone_input, "13900000004");
        type(register, R.id.vertify_code_input, smsCode(register, R.id.register_vertify_code_btn, "13900000004"));
        tapChecked(register, R.id.register_next_step);
        PasswordSettingActivity password = next(register, PasswordSettingActivity.class);
        type(password, R.id.password, "wx1234");
        type(password, R.id.sure_password, "wx1234");
        tap(password, R.id.finished);
        waitFor(password::isFinishing);
        assertTrue(register.isFinishing());
        UserInfoRootBean bound = storedUser();
        assertEquals("13900000004", bound.getData().getPhone());
        assertEquals(bound.getData().getUid(), login("13900000004", "wx1234").getData().getUid());
        assertEquals("微信新人", storedUser().getData().getUsername());
    }
}
