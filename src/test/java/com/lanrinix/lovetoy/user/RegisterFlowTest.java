package com.lanrinix.lovetoy.user;

import android.content.Intent;
import android.view.View;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.common.CommonBean;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterFlowTest extends AuthTest {

    private static RegisterActivity register(int type) {
        return launch(RegisterActivity.class, intentOf(RegisterActivity.class).putExtra("uid", "").putExtra("type", type));
    }

    /** From the login screen: the phone, its SMS code, then the password screen; returns that screen. */
    private static PasswordSettingActivity codeStep(UserLoginActivity login, int linkId, String phone) {
        tap(login, linkId);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.email_or_phone_input, phone);
        type(register, R.id.vertify_code_input, smsCode(register, R.id.register_vertify_code_btn, phone));
        tapChecked(register, R.id.register_next_step);
        return next(register, PasswordSettingActivity.class);
    }

    private static void setPassword(PasswordSettingActivity screen, String password) {
        type(screen, R.id.password, password);
        type(screen, R.id.sure_password, password);
        tap(screen, R.id.finished);
        waitFor(screen::isFinishing);
    }

    private static void logIn(UserLoginActivity login, String phone, String password) {
        type(login, R.id.user_login_name, phone);
        type(login, R.id.user_login_password, password);
        tap(login, R.id.login_btn);
    }

    /** D2: a free phone gets a code, the password registers it and logs it in, and the login screen logs it in too. */
    @Test
    public void registerThenLogIn() {
        UserLoginActivity login = openLogin();
        setPassword(codeStep(login, R.id.register_new_account, "13900000001"), "abc123");
        assertEquals("13900000001", storedUser().getData().getPhone());
        logIn(login, "13900000001", "abc123");
        waitFor(login::isFinishing);
        assertEquals("13900000001", storedUser().getData().getUsername());
    }

    /** D3: the forgotten-password code and a new password reset it; the old password stops working. */
    @Test
    public void resetForgottenPassword() {
        UserLoginActivity login = openLogin();
        PasswordSettingActivity reset = codeStep(login, R.id.user_login_forget_password, "13800000003");
        setPassword(reset, "new456");
        assertEquals("3", storedUser().getData().getUid());
        logIn(login, "13800000003", "123456");
        waitFor(() -> "用户登录失败".equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, "13800000003", "new456");
        waitFor(login::isFinishing);
    }

    /** D2/D3: a registered phone cannot sign up, an unknown one cannot reset: the server's message shows, no code. */
    @Test
    public void serverRefusesThePhone() {
        RegisterActivity signUp = register(2);
        type(signUp, R.id.email_or_phone_input, "13800000001");
        tap(signUp, R.id.register_vertify_code_btn);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        RegisterActivity reset = register(3);
        assertTrue(texts(reset).contains("找回密码"));
        type(reset, R.id.email_or_phone_input, "13900000002");
        tap(reset, R.id.register_vertify_code_btn);
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.lastSms("13800000001"));
        assertNull(server.lastSms("13900000002"));
    }

    /** D2/D3: the code reply does not carry the code, and the server registers or resets only a phone whose code it checked. */
    @Test
    public void serverChecksTheCode() {
        String sent = send(cb -> HttpRequestFuncUtils.getInstance().getVertifyCode("13900000005", cb));
        assertFalse(sent.contains(server.lastSms("13900000005")));
        String register = send(cb -> HttpRequestFuncUtils.getInstance().userRegister("n", "13900000005", "", "abc123", "", "", "", cb));
        assertEquals("请先验证手机号", JsonUtils.getJsonObject(register, CommonBean.class).getMsg());
        String reset = send(cb -> HttpRequestFuncUtils.getInstance().resetUserPassword("13800000001", "abc123", cb));
        assertEquals("请先验证手机号", JsonUtils.getJsonObject(reset, CommonBean.class).getMsg());
    }

    /** D2: a code other than the one sent gives "验证码输入错误" and goes no further. */
    @Test
    public void wrongCodeIsRefused() {
        RegisterActivity register = register(2);
        type(register, R.id.email_or_phone_input, "13900000003");
        type(register, R.id.vertify_code_input, wrong(smsCode(register, R.id.register_vertify_code_btn, "13900000003")));
        tapRefused(register, R.id.register_next_step);
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** Register input checks: empty fields, a phone the app's pattern refuses (no code button, no next step). */
    @Test
    public void emptyFieldsAndPhonePattern() {
        RegisterActivity register = register(2);
        tap(register, R.id.register_next_step);
        assertEquals("手机号码或者验证码为空", ShadowToast.getTextOfLatestToast());
        tap(register, R.id.register_vertify_code_btn);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.email_or_phone_input, "12800000001");
        assertFalse(register.findViewById(R.id.register_vertify_code_btn).isClickable());
        type(register, R.id.vertify_code_input, "1234");
        tap(register, R.id.register_next_step);
        assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());
    }

    /** Password rules: empty gives its toast; the button works only for two equal passwords of 6 or more. */
    @Test
    public void passwordRules() {
        Intent intent = intentOf(PasswordSettingActivity.class).putExtra("username", "13900000006").putExtra("uid", "")
                .putExtra("type", 2);
        PasswordSettingActivity screen = launch(PasswordSettingActivity.class, intent);
        View finished = screen.findViewById(R.id.finished);
        tap(finished);
        assertEquals("密码输入为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.password, "abc12");
        type(screen, R.id.sure_password, "abc12");
        assertFalse(finished.isClickable());
        type(screen, R.id.password, "abc123");
        type(screen, R.id.sure_password, "abc124");
        assertFalse(finished.isClickable());
        type(screen, R.id.sure_password, "abc123");
        assertTrue(finished.isClickable());
    }
}
