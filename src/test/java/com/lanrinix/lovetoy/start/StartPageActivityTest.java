/*
 * Tests the splash timing on both branches by moving the clock in steps around each deadline. With
 * the ad loaded, the main screen opens only after six seconds and then shows the feed. With no
 * server, it opens after two seconds and no counter appears.
 */
package com.lanrinix.lovetoy.start;

import android.view.View;
import android.widget.TextView;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.home.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartPageActivityTest extends AppTest {

    /** A1: with the server's ad image the splash counts "跳过N" down for 6 s, then MainActivity shows the feed. */
    @Test
    public void adImageGivesSixSecondCounterThenHomeFeed() {
        StartPageActivity start = launch(StartPageActivity.class, intentOf(StartPageActivity.class));
        View counter = start.findViewById(R.id.start_count_down_layout);
        waitFor(() -> counter.getVisibility() == View.VISIBLE);
        // At 1500 ms the counter reads 跳过 and one digit from 0 to 5.
        advance(1500);
        TextView skip = start.findViewById(R.id.start_count_down_text);
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过[0-5]"));
        // At 4500 ms nothing has started. After another 1600 ms (6100 ms in all) the main screen
        // has started.
        advance(3000);
        assertNull(shadowOf(start).getNextStartedActivity());
        advance(1600);
        MainActivity main = next(start, MainActivity.class);
        waitFor(() -> texts(main).contains("新品深度评测 第64期"));
    }

    /** A1, failure branch: no server answers, the splash waits 2 s with no counter, then MainActivity. */
    @Test
    public void withNoServerWaitsTwoSecondsThenOpensMain() throws Exception {
        // Points the client at a local address that gives no answer, so the ad request fails.
        HttpRequestFuncUtils.BASE_URL = "http://127.0.0.1:9/";
        StartPageActivity start = launch(StartPageActivity.class, intentOf(StartPageActivity.class));
        // The real sleep gives the failing request time to come back before the clock moves.
        Thread.sleep(500);
        advance(100);
        assertEquals(View.GONE, start.findViewById(R.id.start_count_down_layout).getVisibility());
        // At 1600 ms nothing has started. After 600 ms more (2200 ms) the main screen has started.
        advance(1500);
        assertNull(shadowOf(start).getNextStartedActivity());
        advance(600);
        next(start, MainActivity.class);
    }
}
