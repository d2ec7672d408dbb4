/*
 * Tests the home screen's two tabs and its title bar against the test server. home() launches
 * MainActivity and waits for page 1. Helpers lay lists out tall so that every loaded row has a
 * view, read row titles and check the target of the next started intent. The first tab splits its
 * data into a banner, a column strip, three top articles in their own layout and a list behind one
 * header row, so list counts are written as 1 + n. A refresh is driven by touch events plus a
 * reflective call to the spinner's animation end. A failed load comes from pointing the shared
 * base URL at a socket that never replies.
 */
package com.lanrinix.lovetoy.home;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.ArticleDetailActivity;
import com.lanrinix.lovetoy.article.WebviewSkipListActivity;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.left.LeftPageActivity;
import com.lanrinix.lovetoy.search.SearchActivity;
import com.lanrinix.lovetoy.special.SpecialDetialActivity;
import com.lanrinix.lovetoy.store.StoreActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * The titles of the three top articles; each test expects them unchanged after loading, paging
     * or refreshing.
     */
    private static final List<String> TOP = Arrays.asList("新品深度评测 第64期", "人气好物开售 第63期", "线下体验活动报名 第62期");

    private static MainActivity home() {
        MainActivity main = launch(MainActivity.class, intentOf(MainActivity.class));
        RecyclerView list = main.findViewById(R.id.home_list_1);
        // Row 0 of this list is a header, so more than one row means page 1 has arrived.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        return main;
    }

    /** Lays the list out tall so that its rows have views. */
    private static RecyclerView tall(RecyclerView list) {
        // A height of 20000 px lets every loaded row, even 28 of them, be laid out and given a
        // view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.home_list_item_text_content)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        return tall(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> topTitles(Activity main) {
        ViewGroup top = main.findViewById(R.id.home_contain_list_item_layout);
        List<String> out = new ArrayList<>();
        // Only children at even indexes are read, which with three top articles is 0, 2 and 4;
        // homeTapsOpenTheirScreens taps child 2 as the second article.
        for (int i = 0; i < top.getChildCount(); i += 2) {
            out.add(title(top.getChildAt(i)));
        }
        return out;
    }

    /** Scrolls to the end of what is loaded and waits until the list holds count rows. */
    private static void scrollToEnd(RecyclerView list, int count) {
        // 100000 px is far beyond any loaded content, so the list stops at its last row and the
        // scroll listener can ask for the next page.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    /**
     * Pulls the list down as a finger does. The spinner's animation, whose end starts the refresh,
     * is not drawn in Robolectric, so its end is called as the drawing would.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 100, then moves in 40 px steps from 120 to 900, so the layout
        // sees a steady drag of about 800 px rather than a jump.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 900; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        // mRefreshListener is a private field of SwipeRefreshLayout, so it is read by reflection
        // and this step depends on that field name.
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(swipe)).onAnimationEnd(null);
    }

    private static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A4: banner and its title, columns, the first location (3) articles on top, the rest below; the end loads page 2. */
    @Test
    public void intelligenceTabFillsFromServerAndPages() {
        MainActivity main = home();
        // The banner's ViewPager is its first child.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals("新品深度评测 第64期", ((TextView) main.findViewById(R.id.banner_title_text)).getText().toString());
        RecyclerView columns = main.findViewById(R.id.home_horizontal_list);
        assertEquals(4, columns.getAdapter().getItemCount());
        assertEquals("新品速递", texts(columns).get(0));
        assertEquals(TOP, topTitles(main));
        RecyclerView list = main.findViewById(R.id.home_list_1);
        // One header row and the seven page-1 articles not shown on top.
        assertEquals(1 + 7, list.getAdapter().getItemCount());
        assertEquals("新品预购开启 第61期", title(row(list, 1)));
        // Page 2 appends 10 rows: 1 + 7 + 10 = 18.
        scrollToEnd(list, 1 + 7 + 10);
        // Row 8 is the first row of page 2.
        assertEquals("线下体验活动报名 第54期", title(row(list, 8)));
        assertEquals(TOP, topTitles(main));
    }

    /** A4: pull to refresh after paging starts again from page 1, with the same top articles. */
    @Test
    public void refreshAfterPagingStartsAgainFromPageOne() throws Exception {
        MainActivity main = home();
        RecyclerView list = main.findViewById(R.id.home_list_1);
        // Two scrolls to the end load pages 2 and 3, giving 18 and then 28 rows.
        scrollToEnd(list, 18);
        scrollToEnd(list, 28);
        // The list is scrolled back to the top first, because SwipeRefreshLayout only starts a
        // pull when its child cannot scroll further up.
        list.scrollToPosition(0);
        advance(100);
        pullToRefresh(main.findViewById(R.id.home_swipe_refresh_layout));
        // 8 and not 36 shows that page 1 replaced the 28 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals(TOP, topTitles(main));
        scrollToEnd(list, 18);
        assertEquals("线下体验活动报名 第54期", title(row(list, 8)));
    }

    /** A4: a failed load stops the spinner on an empty list; a later refresh fills it. */
    @Test
    public void failedLoadStopsSpinnerAndRefreshRecovers() throws Exception {
        String base = HttpRequestFuncUtils.BASE_URL;
        // Port 0 picks a free port on the loopback address. Connections are left queued and
        // nothing is ever read or answered, so requests hang until the socket closes.
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        HttpRequestFuncUtils.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
        MainActivity main;
        try {
            main = launch(MainActivity.class, intentOf(MainActivity.class));
            SwipeRefreshLayout swipe = main.findViewById(R.id.home_swipe_refresh_layout);
            // The spinner must be showing before the socket closes, so that a request is in flight
            // and closing it makes that request fail.
            waitFor(swipe::isRefreshing);
            silent.close();
            waitFor(() -> !swipe.isRefreshing());
        } finally {
            // The base URL is shared by all requests, so it is restored in finally for the refresh
            // below and for the tests that follow.
            HttpRequestFuncUtils.BASE_URL = base;
        }
        RecyclerView list = main.findViewById(R.id.home_list_1);
        // Only the header row is left after the failed load.
        assertEquals(1, list.getAdapter().getItemCount());
        pullToRefresh(main.findViewById(R.id.home_swipe_refresh_layout));
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals(TOP, topTitles(main));
    }

    /** A5: banner page (at its real position), top article, list article, column card and news line. */
    @Test
    public void homeTapsOpenTheirScreens() {
        MainActivity main = home();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        // 12 s of clock time move the banner on to item 2.
        advance(12000);
        assertEquals(2, banner.getCurrentItem());
        assertEquals("线下体验活动报名 第54期", ((TextView) main.findViewById(R.id.banner_title_text)).getText().toString());
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The pager also keeps neighbouring pages as children, so the visible item 2 is found
            // by its left edge being two widths along, not by its child index.
            if (banner.getChildAt(i).getLeft() == 2 * banner.getWidth()) {
                banner.getChildAt(i).performClick();
            }
        }
        // Banner item 2 is the 第54期 article shown in its title.
        assertEquals("54", started(main, ArticleDetailActivity.class).getStringExtra("aid"));

        ((ViewGroup) main.findViewById(R.id.home_contain_list_item_layout)).getChildAt(2).performClick();
        // Child 2 of the top layout is the second top article, 第63期.
        assertEquals("63", started(main, ArticleDetailActivity.class).getStringExtra("aid"));

        RecyclerView list = main.findViewById(R.id.home_list_1);
        row(list, 1).performClick();
        Intent article = started(main, ArticleDetailActivity.class);
        assertEquals("61", article.getStringExtra("aid"));
        assertEquals("新品预购开启 第61期", article.getStringExtra("title"));

        // The tag text inside a row opens the linked list for that tag, with id "2", its name and
        // type 3.
        row(list, 1).findViewById(R.id.home_list_item_tag_content).performClick();
        Intent news = started(main, WebviewSkipListActivity.class);
        assertEquals(Arrays.asList("2", "新品", 3),
                Arrays.asList(news.getStringExtra("aid"), news.getStringExtra("title"), news.getIntExtra("type", 0)));

        RecyclerView columns = main.findViewById(R.id.home_horizontal_list);
        columns.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A column card passes the column's two ids and its name to the column screen.
        Intent column = started(main, SpecialDetialActivity.class);
        assertEquals(Arrays.asList("2", "22", "好物评测"), Arrays.asList(column.getStringExtra("specialId"),
                column.getStringExtra("sid"), column.getStringExtra("specialName")));
    }

    /** A6: the "活动" tab (shown, tapped) lists the server's activities, pages to its end, refreshes and opens one. */
    @Test
    public void activityTabListsPagesRefreshesAndOpens() throws Exception {
        MainActivity main = home();
        // The TabLayout's first child holds the tab views, and index 1 is the second tab; a width
        // above 0 shows it was laid out.
        View tab = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.home_tablayout)).getChildAt(0)).getChildAt(1);
        assertTrue(tab.getWidth() > 0);
        tab.performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.home_view_pager)).getCurrentItem());
        RecyclerView list = main.findViewById(R.id.home_activity_list);
        // 11 rows are a header plus a first page of 10.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The second page holds 6, fewer than 10, giving 17 rows.
        scrollToEnd(list, 17);
        list.scrollToPosition(0);
        advance(100);
        pullToRefresh(main.findViewById(R.id.home_activity_swipe));
        // After the refresh only the first page's 11 rows remain.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The tall layout gives row 1 a view before it is read and tapped.
        View first = tall(list).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("线下体验活动报名 第62期", ((TextView) first.findViewById(R.id.home_ac_list_item_title)).getText().toString());
        first.performClick();
        assertEquals("62", started(main, ArticleDetailActivity.class).getStringExtra("aid"));
    }

    /** A7: avatar, cart and search open their screens; a title tap scrolls the current tab's list to the top. */
    @Test
    public void homeBarEntriesAndTitleTap() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.home_left_entry_img).performClick();
        started(main, LeftPageActivity.class);
        main.findViewById(R.id.home_buy_entry).performClick();
        started(main, StoreActivity.class);
        main.findViewById(R.id.home_search_entry).performClick();
        assertEquals(1, started(main, SearchActivity.class).getIntExtra("type", 0));

        RecyclerView list = main.findViewById(R.id.home_list_1);
        int rows = list.getAdapter().getItemCount();
        list.scrollBy(0, 1500);
        // page 2 and its pictures in first, so no reply rebuilds the header during the scroll to the top
        waitFor(() -> list.getAdapter().getItemCount() > rows);
        settle();
        // A small scroll up brings back the title hidden by the scroll down, so the title can be
        // tapped.
        list.scrollBy(0, -40);
        main.findViewById(R.id.home_title_layout).performClick();
        // 3 s let the smooth scroll to the top finish before the offset is read.
        advance(3000);
        assertEquals(0, list.computeVerticalScrollOffset());

        ((TabLayout) main.findViewById(R.id.home_tablayout)).getTabAt(1).select();
        RecyclerView activities = main.findViewById(R.id.home_activity_list);
        waitFor(() -> activities.getAdapter().getItemCount() == 11);
        activities.scrollBy(0, 800);
        activities.scrollBy(0, -40);
        main.findViewById(R.id.home_title_layout).performClick();
        advance(3000);
        assertEquals(0, activities.computeVerticalScrollOffset());
    }

    /** A7: the title hides on a scroll of more than 30 px down, and comes back on one up or at the top. */
    @Test
    public void titleHidesOnScrollDownAndComesBack() {
        MainActivity main = home();
        View title = main.findViewById(R.id.home_title_layout);
        RecyclerView list = main.findViewById(R.id.home_list_1);
        // A scroll of exactly 30 px is not more than 30, so the title stays.
        list.scrollBy(0, 30);
        advance(400);
        assertEquals(0f, title.getTranslationY(), 0);
        list.scrollBy(0, 100);
        advance(400);
        // The title moves up by 300 px when it hides.
        assertEquals(-300f, title.getTranslationY(), 0);
        list.scrollBy(0, -50);
        advance(400);
        assertEquals(0f, title.getTranslationY(), 0);
        // Offsets so far: 30 + 100 - 50 = 80, and this scroll down takes it to 180.
        list.scrollBy(0, 100);
        advance(400);
        for (int i = 0; i < 10; i++) {
            // Ten steps of 20 px add up to 200 px, more than 180, so the list ends at the top and
            // the title must show there.
            list.scrollBy(0, -20);
        }
        advance(400);
        assertEquals(0f, title.getTranslationY(), 0);
        list.scrollBy(0, 100);
        advance(400);
        // A scroll down after coming back hides the title again.
        assertEquals(-300f, title.getTranslationY(), 0);
    }
}
