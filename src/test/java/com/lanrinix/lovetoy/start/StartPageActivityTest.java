package com.lanrinix.lovetoy.start;

import android.view.View;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.home.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartPageActivityTest extends AppTest {

    /** A1, failure branch: no server answers, the splash waits 2 s with no counter, then MainActivity. */
    @Test
    public void withNoServerWaitsTwoSecondsThenOpensMain() throws Exception {
        HttpRequestFuncUtils.BASE_URL = "http://127.0.0.1:9/";
        StartPageActivity start = launch(StartPageActivity.class, intentOf(StartPageActivity.class));
        Thread.sleep(500);
        advance(100);
        assertEquals(View.GONE, start.findViewById(R.id.start_count_down_layout).getVisibility());
        advance(1500);
        assertNull(shadowOf(start).getNextStartedActivity());
        advance(600);
        next(start, MainActivity.class);
    }
}
