/*
 * Robolectric tests of the bind-phone screen for a user who is already logged in: a free phone is
 * bound through the SMS code and the password screen, refusals come back as toasts, and the
 * privacy line opens the policy. Each test logs in first through open, which then launches the
 * screen.
 */
package com.lanrinix.lovetoy.user;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.others.PrivacyPolicyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindPhoneActivityTest extends AuthTest {

    private static BindPhoneActivity open(String phone) {
        login(phone, "123456");
        return launch(BindPhoneActivity.class, intentOf(BindPhoneActivity.class));
    }

    /** D7: the logged-in user gets a code for a free phone; the password screen binds it, and it logs in. */
    @Test
    public void bindsNewPhone() {
        BindPhoneActivity bind = open("13800000002");
        type(bind, R.id.email_or_phone_input, "13900000009");
        // The code is read from the test server after the countdown starts, so the typed code is
        // the one really sent.
        type(bind, R.id.vertify_code_input, smsCode(bind, R.id.register_vertify_code_btn, "13900000009"));
        tapChecked(bind, R.id.register_next_step);
        PasswordSettingActivity password = next(bind, PasswordSettingActivity.class);
        type(password, R.id.password, "bind99");
        type(password, R.id.sure_password, "bind99");
        tap(password, R.id.finished);
        waitFor(password::isFinishing);
        assertTrue(bind.isFinishing());
        assertEquals("13900000009", storedUser().getData().getPhone());
        // Logging in with the new phone gives uid "2", the same account that did the binding.
        assertEquals("2", login("13900000009", "bind99").getData().getUid());
    }

    /** D7: a registered phone gives the server's message; a wrong code gives "验证码输入错误". */
    @Test
    public void registeredPhoneAndWrongCodeAreRefused() {
        BindPhoneActivity bind = open("13800000003");
        type(bind, R.id.email_or_phone_input, "13800000001");
        // Only the phone is typed; asking for a code for a registered number is refused by the
        // server before any code is sent.
        tap(bind, R.id.register_vertify_code_btn);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.email_or_phone_input, "13900000010");
        type(bind, R.id.vertify_code_input, wrong(smsCode(bind, R.id.register_vertify_code_btn, "13900000010")));
        tapRefused(bind, R.id.register_next_step);
        // Nothing was started, so the refused code did not let the flow reach the password screen.
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    /** D7: the privacy line opens the privacy policy. */
    @Test
    public void privacyLinkOpensPolicy() {
        BindPhoneActivity bind = open("13800000003");
        tap(bind, R.id.user_register_policy_center_layout);
        next(bind, PrivacyPolicyActivity.class);
    }
}
