/*
 * Covers the splash taps once the ad has loaded. splashWithAd waits for the countdown to show. One
 * test taps the skip text and checks that the main screen opens once, even after the destroyed
 * splash's clock runs past the countdown. The other taps the ad image and checks the URL its page
 * loads.
 */
package com.lanrinix.lovetoy.start;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.home.MainActivity;
import com.lanrinix.lovetoy.user.CommentItemDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTapsTest extends AppTest {

    /**
     * The countdown shows only after the server's ad reply, so each test starts from a splash with
     * a visible counter.
     */
    private static ActivityController<StartPageActivity> splashWithAd() {
        ActivityController<StartPageActivity> splash =
                Robolectric.buildActivity(StartPageActivity.class, intentOf(StartPageActivity.class)).setup();
        View counter = splash.get().findViewById(R.id.start_count_down_layout);
        waitFor(() -> counter.getVisibility() == View.VISIBLE);
        return splash;
    }

    /** A2: "跳过N" opens MainActivity at once; the closed splash's timer opens no second one. */
    @Test
    public void skipOpensMainAtOnceAndOnlyOnce() {
        ActivityController<StartPageActivity> splash = splashWithAd();
        StartPageActivity start = splash.get();
        advance(1000);
        start.findViewById(R.id.start_count_down_text).performClick();
        assertTrue(start.isFinishing());
        next(start, MainActivity.class);
        // The splash is destroyed before the clock moves 7000 ms, past the 6 s countdown, so a
        // timer left running would start a second main screen.
        splash.pause().stop().destroy();
        advance(7000);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /** A3: tapping the ad opens CommentItemDetailActivity on the ad's link from the server. */
    @Test
    public void adTapOpensItsLink() {
        StartPageActivity start = splashWithAd().get();
        start.findViewById(R.id.start_web_img).performClick();
        CommentItemDetailActivity page = next(start, CommentItemDetailActivity.class);
        // The ad page's WebView is the first child of its R.id.webView frame. It must have loaded
        // the ad link the server gave.
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.webView)).getChildAt(0);
        assertEquals(server.getBaseUrl() + "ad.html", shadowOf(web).getLastLoadedUrl());
    }
}
