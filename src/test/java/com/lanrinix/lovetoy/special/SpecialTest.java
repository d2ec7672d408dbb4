/*
 * Tests the column list and the column detail screen. openColumns waits for both tabs of the
 * column list, and their rows show the follow state through the drawable resource each icon was
 * made from. Follow and unfollow clicks are checked on screen, then checked again on a freshly
 * opened list or through a direct subscription request. The detail tests cover the header row plus
 * 10-article pages, loading the next page on scroll, paging that carries on after a failed page,
 * and refreshes that must leave only page 1. The last test covers the logged-out and
 * unknown-account follow paths.
 */
package com.lanrinix.lovetoy.special;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.ArticleDetailActivity;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.user.UserInfoBean;
import com.lanrinix.lovetoy.user.UserInfoRootBean;
import com.lanrinix.lovetoy.user.UserLoginActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpecialTest extends AppTest {

    /**
     * Ids of the list view and of the two icons a row can show: followed, or not yet followed.
     */
    private static final int LIST = R.id.special_recycler_view;
    private static final int FOLLOWED = R.mipmap.special_followed_icon;
    private static final int FOLLOW = R.mipmap.special_attention_icon;

    /**
     * Compares icons by the resource id the drawable was created from, so the state is read as
     * FOLLOWED or FOLLOW.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * RecyclerView returns a holder only for laid-out positions, so the row must be on screen
     * before this is called.
     */
    static ImageView rowIcon(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.special_list_item_attention_img);
    }

    /** The column centre, once both tabs have their replies (both are asked at once). */
    static SpecialActivity openColumns() {
        SpecialActivity columns = launch(SpecialActivity.class, intentOf(SpecialActivity.class));
        // Both tabs ask the server at the same time. The mine tab can stay empty when logged out,
        // so its end is found by its swipe layout no longer refreshing rather than by a row count.
        waitFor(() -> tabList(columns, AllSpecialFragment.class, LIST).getAdapter().getItemCount() == 4
                && !((SwipeRefreshLayout) tabList(columns, MyOrderSpecialFragment.class, LIST).getParent()).isRefreshing());
        return columns;
    }

    /** The columns the server lists under this user's subscriptions. */
    static String subscribed(String uid) {
        // Asks the server for this user's subscribed columns (page 1, 10 per page) and returns the
        // reply text, so checks can run without the UI.
        return send(cb -> HttpRequestFuncUtils.getInstance().getMyOrderSpecialList(uid, 1, 10, cb));
    }

    /** C3: both tabs mark followed columns by isspecial; the row icon follows and unfollows; a row opens the column. */
    @Test
    public void columnListFollowsAndUnfollows() {
        login("13800000001", "123456");
        SpecialActivity columns = openColumns();
        RecyclerView mine = tabList(columns, MyOrderSpecialFragment.class, LIST);
        assertEquals(Arrays.asList("新品速递", "每周新品一览"), texts(mine));
        // Column 1 is followed, so it heads the mine tab and is the only followed row in the all
        // tab.
        assertEquals(FOLLOWED, icon(rowIcon(mine, 0)));
        RecyclerView all = tabList(columns, AllSpecialFragment.class, LIST);
        assertEquals(Arrays.asList(FOLLOWED, FOLLOW, FOLLOW, FOLLOW), Arrays.asList(icon(rowIcon(all, 0)),
                icon(rowIcon(all, 1)), icon(rowIcon(all, 2)), icon(rowIcon(all, 3))));

        ImageView first = rowIcon(all, 0);
        ImageView second = rowIcon(all, 1);
        // Following column 2 and unfollowing column 1 each wait for the icon to flip. The icon
        // changes only after the server answers.
        second.performClick();
        waitFor(() -> icon(second) == FOLLOWED);
        first.performClick();
        waitFor(() -> icon(first) == FOLLOW);

        // A freshly opened list reads everything from the server again, so the swapped icons show
        // that the changes were stored, not just drawn.
        SpecialActivity again = openColumns();
        RecyclerView mineAgain = tabList(again, MyOrderSpecialFragment.class, LIST);
        assertEquals(Arrays.asList("好物评测", "真实体验, 认真评测"), texts(mineAgain));
        all = tabList(again, AllSpecialFragment.class, LIST);
        assertEquals(FOLLOW, icon(rowIcon(all, 0)));
        assertEquals(FOLLOWED, icon(rowIcon(all, 1)));

        all.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(SpecialDetialActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the column's id, its sid and its follow flag. Having just been
        // followed, column 2 passes "1".
        assertEquals("2", detail.getStringExtra("specialId"));
        assertEquals("22", detail.getStringExtra("sid"));
        assertEquals("1", detail.getStringExtra("isSpecial"));
    }

    /** C4: header, the column's articles by its id (10 a page, 16 in all), the header icon follows by sid, a row opens the article. */
    @Test
    public void columnDetailListsArticlesAndFollows() throws Exception {
        login("13800000003", "123456");
        SpecialActivity columns = openColumns();
        // The detail is started through its static launch with the column's ids, image URL, title
        // and subtitle.
        SpecialDetialActivity.launch(columns, "0", "1", "21", server.getBaseUrl() + "img/column1.png", "新品速递", "每周新品一览");
        SpecialDetialActivity detail = next(columns, SpecialDetialActivity.class);
        RecyclerView list = detail.findViewById(R.id.special_detail_list);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // 11 rows is the header row plus the 10 articles of page 1.
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(texts(detail).containsAll(Arrays.asList("新品速递", "每周新品一览", "新品深度评测 第64期")));

        ImageView follow = detail.findViewById(R.id.special_attention_img);
        assertEquals(FOLLOW, icon(follow));
        follow.performClick();
        waitFor(() -> icon(follow) == FOLLOWED);
        // The header icon follows by sid 21. The subscription reply then names sid 21, and after
        // unfollowing it names no sid at all.
        assertTrue(subscribed("3").contains("\"sid\":\"21\""));
        follow.performClick();
        waitFor(() -> icon(follow) == FOLLOW);
        assertFalse(subscribed("3").contains("\"sid\""));

        list.scrollToPosition(10);
        // Scrolling to the last row of page 1 loads page 2, giving 1 + 16 = 17 rows. Page 2 holds
        // only 6 articles, so scrolling to its end asks for no more pages.
        waitFor(() -> list.getAdapter().getItemCount() == 17);
        list.scrollToPosition(16);
        settle();
        assertEquals(17, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        waitFor(() -> true);
        // Position 1, the first row after the header, is the newest article, 64.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent article = shadowOf(detail).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("64", article.getStringExtra("aid"));
    }

    /** C4: a failed page lets scrolling page on; a scroll during a refresh, or a page answering after one, leaves page 1 alone. */
    @Test
    public void columnDetailPagesAfterFailureAndRefresh() throws Exception {
        SpecialActivity columns = openColumns();
        SpecialDetialActivity.launch(columns, null, "1", "21", null, "新品速递", "每周新品一览");
        SpecialDetialActivity detail = next(columns, SpecialDetialActivity.class);
        RecyclerView list = detail.findViewById(R.id.special_detail_list);
        SwipeRefreshLayout swipe = detail.findViewById(R.id.special_detail_swipe);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Inside unreachable the page 2 request fails. Scrolling away and back must still start
        // page 2, which then loads 6 more articles (17 rows).
        unreachable(() -> {
            list.scrollToPosition(10);
            waitFor(() -> true);
        });
        list.scrollToPosition(0);
        waitFor(() -> true);
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 17);

        list.scrollToPosition(0);
        waitFor(() -> true);
        // A scroll made while the pull refresh runs must not add a page, so after the refresh the
        // list is back to the header plus page 1 (11 rows).
        pull(swipe);
        list.scrollToPosition(10);
        waitFor(() -> !swipe.isRefreshing());
        settle();
        assertEquals(11, list.getAdapter().getItemCount());

        // This scroll starts a page 2 request, and the real sleep lets it be in flight before the
        // pull. Its late reply must not be added to the refreshed page 1.
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        settle();
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        waitFor(() -> true);
        // Row 1 still holds the newest article after both refresh races.
        assertTrue(texts(list.findViewHolderForAdapterPosition(1).itemView).contains("新品深度评测 第64期"));
    }

    /** Logged out, both follow icons open the login screen; a follow the server refuses leaves the icon. */
    @Test
    public void followNeedsAnAccountTheServerKnows() throws Exception {
        SpecialActivity columns = openColumns();
        // Logged out, the mine tab has no rows.
        assertEquals(0, tabList(columns, MyOrderSpecialFragment.class, LIST).getAdapter().getItemCount());
        rowIcon(tabList(columns, AllSpecialFragment.class, LIST), 0).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(columns).getNextStartedActivity().getComponent().getClassName());

        SpecialDetialActivity.launch(columns, null, "1", "21", null, "新品速递", "每周新品一览");
        SpecialDetialActivity detail = next(columns, SpecialDetialActivity.class);
        ImageView follow = detail.findViewById(R.id.special_attention_img);
        follow.performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Stores a user whose uid the server does not know. The follow click then reaches the
        // server, is refused, leaves the icon unchanged and opens no login screen.
        UserInfoRootBean stale = new UserInfoRootBean();
        stale.setData(new UserInfoBean());
        stale.getData().setUid("99");
        SharedPreferencesUtils.saveObjectData(stale, "user_info");
        follow.performClick();
        settle();
        assertEquals(FOLLOW, icon(follow));
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }
}
