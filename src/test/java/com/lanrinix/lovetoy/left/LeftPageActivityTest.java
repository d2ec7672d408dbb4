/*
 * Checks the side menu page from the user's side. Each test taps a view by id and reads the next
 * started activity from the Robolectric shadow to see which screen it opens. One test shows the
 * account entry switching target once a login is stored. Another follows the unread dot through
 * the message screen: it loads the system tab, pages it to the end, then resumes the menu page and
 * waits for the dot to hide.
 */
package com.lanrinix.lovetoy.left;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.brand.BrandActivity;
import com.lanrinix.lovetoy.intelligence.IntelligenceTypeActivity;
import com.lanrinix.lovetoy.others.AboutUsActivity;
import com.lanrinix.lovetoy.others.SettingsActivity;
import com.lanrinix.lovetoy.search.SearchActivity;
import com.lanrinix.lovetoy.special.SpecialActivity;
import com.lanrinix.lovetoy.store.StoreActivity;
import com.lanrinix.lovetoy.user.AccountSettingActivity;
import com.lanrinix.lovetoy.user.MyMessageActivity;
import com.lanrinix.lovetoy.user.UserCenterActivity;
import com.lanrinix.lovetoy.user.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeftPageActivityTest extends AppTest {

    /**
     * Clicks the view, takes the intent the activity started and asserts its component class. The
     * intent is returned so callers can check extras or launch the opened screen. A click that
     * starts nothing leaves the intent null, and the test fails there.
     */
    private static Intent tap(Activity activity, int id, Class<?> cls) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A8: each entry opens its screen (messages: see the red dot test); the back arrow closes the page. */
    @Test
    public void entriesOpenTheirScreens() {
        LeftPageActivity left = launch(LeftPageActivity.class, intentOf(LeftPageActivity.class));
        // Type 1 is the extra that SearchTest opens the article search with. The menu's search box
        // starts that mode.
        assertEquals(1, tap(left, R.id.left_search_layout, SearchActivity.class).getIntExtra("type", 0));
        tap(left, R.id.left_intelligence_enter, IntelligenceTypeActivity.class);
        tap(left, R.id.left_special_enter, SpecialActivity.class);
        tap(left, R.id.left_brand_enter, BrandActivity.class);
        tap(left, R.id.left_yg_enter, StoreActivity.class);
        tap(left, R.id.user_center_entry, UserCenterActivity.class);
        tap(left, R.id.abount_us_entry, AboutUsActivity.class);
        tap(left, R.id.my_settings_entry, SettingsActivity.class);
        // The back arrow starts no screen, so tap is not used here; the test only checks that the
        // page finishes.
        left.findViewById(R.id.left_page_back_img).performClick();
        assertTrue(left.isFinishing());
    }

    /** A8: "账号设置" opens the login screen when logged out, account settings when logged in. */
    @Test
    public void accountSettingsOnlyWhenLoggedIn() {
        LeftPageActivity left = launch(LeftPageActivity.class, intentOf(LeftPageActivity.class));
        // The same page instance is tapped before and after login. The entry therefore has to read
        // the login state at click time, not when the page was created.
        tap(left, R.id.account_setting_entry, UserLoginActivity.class);
        login("13800000001", "123456");
        tap(left, R.id.account_setting_entry, AccountSettingActivity.class);
    }

    /**
     * A8: the red dot shows while the newest system message is unread and goes once the message
     * list was read, also after paging it.
     */
    @Test
    public void redDotFollowsNewestSystemMessage() {
        // Built through a controller instead of launch so the test can later pause and resume this
        // same page.
        ActivityController<LeftPageActivity> page =
                Robolectric.buildActivity(LeftPageActivity.class, intentOf(LeftPageActivity.class)).setup();
        LeftPageActivity left = page.get();
        View dot = left.findViewById(R.id.red_point_view);
        // The dot is shown only after the asynchronous message check returns, so the test waits
        // instead of asserting at once.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        MyMessageActivity messages = launch(MyMessageActivity.class,
                tap(left, R.id.my_message_center_layout, MyMessageActivity.class));
        assertEquals("12", messages.getIntent().getStringExtra("tag"));
        ((TabLayout) messages.findViewById(R.id.my_message_tablayout)).getTabAt(1).select();
        RecyclerView system = messages.findViewById(R.id.my_sys_list);
        // The first page holds 10 system messages. Scrolling far down asks for the next page, and
        // the list reaches all 12.
        waitFor(() -> system.getAdapter().getItemCount() == 10);
        system.scrollBy(0, 100000);
        waitFor(() -> system.getAdapter().getItemCount() == 12);

        // Pause and resume make the menu page check the messages again, so the dot can hide once
        // the list has been read.
        page.pause().resume();
        waitFor(() -> dot.getVisibility() == View.GONE);
    }
}
