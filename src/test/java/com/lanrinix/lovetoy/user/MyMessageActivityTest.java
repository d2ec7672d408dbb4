/*
 * Robolectric tests of the message screen, whose two tabs each hold a RecyclerView inside a
 * fragment, and of the red dot on the left page. The comments tab lists the logged-in user's
 * comments newest first; the system tab stores the newest message id under "system_msg_tag", and
 * that stored id decides whether the dot shows on later visits. The tests check lists, stored id,
 * dot visibility and the screen or page each row opens.
 */
package com.lanrinix.lovetoy.user;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.CommentListActivity;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.left.LeftPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E2: 我的消息, its tabs 我的评论 and 系统消息, and the red dot on the left page. */
public class MyMessageActivityTest extends AppTest {

    private static RecyclerView comments(MyMessageActivity messages) {
        return tabList(messages, MyCommentListFragment.class, R.id.my_comment_list);
    }

    private static RecyclerView system(MyMessageActivity messages) {
        return tabList(messages, SystemMessageFragment.class, R.id.my_sys_list);
    }

    /**
     * Tab index 1 is the system messages tab; selecting it loads that tab's list and hides the
     * dot.
     */
    private static void selectSystemTab(MyMessageActivity messages) {
        ((TabLayout) messages.findViewById(R.id.my_message_tablayout)).getTabAt(1).select();
    }

    /** 我的评论 lists this user's comments and replies (newest first); a row opens its article's comments. */
    @Test
    public void myCommentsListsCommentsAndRepliesAndRowOpensComments() {
        login("13800000001", "123456");
        // One extra comment is posted before the screen opens, so the list holds the seeded
        // comments plus this one.
        send(cb -> HttpRequestFuncUtils.getInstance().publishArticleComment("1", "63", "2", "小红", "我也想要", "写得真好", cb));
        MyMessageActivity messages = launch(MyMessageActivity.class, intentOf(MyMessageActivity.class));
        // The seed gives 小明 eight comments on 第64期, the newest "已经收到了, 很喜欢".
        waitFor(() -> comments(messages).getAdapter().getItemCount() == 9);
        RecyclerView list = comments(messages);
        // Newest first, so the comment just posted is the first row and the newest seeded one the
        // second.
        assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList("小明", "回复 小红：我也想要")));
        assertTrue(texts(list.getChildAt(1)).contains("已经收到了, 很喜欢"));

        list.getChildAt(0).performClick();
        CommentListActivity commentList = next(messages, CommentListActivity.class);
        waitFor(() -> texts(commentList).contains("我也想要"));
    }

    /**
     * 系统消息 stores the newest id, so the left page's red dot goes away (and the next visit starts
     * without it); a row opens that message's page.
     */
    @Test
    public void systemMessagesStoreNewestIdSoRedDotGoesAwayAndRowOpensMessage() {
        // The controller is kept so the left page can later go through a return to it on the same
        // instance.
        ActivityController<LeftPageActivity> controller = Robolectric.buildActivity(LeftPageActivity.class).setup();
        LeftPageActivity left = controller.get();
        View leftDot = left.findViewById(R.id.red_point_view);
        // The dot shows once the left page learns that the server holds newer messages than the
        // stored id.
        waitFor(() -> leftDot.getVisibility() == View.VISIBLE);
        left.findViewById(R.id.my_message_center_layout).performClick();
        MyMessageActivity messages = next(left, MyMessageActivity.class);
        View dot = messages.findViewById(R.id.red_point_view);
        assertEquals(View.VISIBLE, dot.getVisibility());
        selectSystemTab(messages);
        // The dot hides as soon as the tab is selected, before its list has loaded.
        assertEquals(View.GONE, dot.getVisibility());
        waitFor(() -> system(messages).getAdapter().getItemCount() == 10);
        // "12" is the id of the newest message, the one in the first row.
        assertEquals("12", SharedPreferencesUtils.getString("system_msg_tag"));

        assertTrue(texts(system(messages).getChildAt(0)).contains("活动获奖名单公布 12"));
        system(messages).getChildAt(0).performClick();
        CommentItemDetailActivity page = next(messages, CommentItemDetailActivity.class);
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.webView)).getChildAt(0);
        // The message page is loaded from the server base URL plus message.html with that
        // message's id.
        assertEquals(server.getBaseUrl() + "message.html?id=12", shadowOf(web).getLastLoadedUrl());

        // Coming back makes the left page check again; with "12" stored it has nothing newer, so
        // the dot goes.
        controller.pause().stop().restart().resume();
        waitFor(() -> leftDot.getVisibility() == View.GONE);
        left.findViewById(R.id.my_message_center_layout).performClick();
        assertEquals(View.GONE, next(left, MyMessageActivity.class).findViewById(R.id.red_point_view).getVisibility());
    }

    /**
     * Logged out, 我的评论 stays empty (the server still sends a list); paging 系统消息 to page 2 leaves
     * the newest id stored, not page 2's first.
     */
    @Test
    public void loggedOutNoCommentsAndPagingSystemKeepsNewestIdStored() {
        MyMessageActivity messages = launch(MyMessageActivity.class, intentOf(MyMessageActivity.class));
        selectSystemTab(messages);
        waitFor(() -> system(messages).getAdapter().getItemCount() == 10);
        // Scrolling to the last of the ten rows asks for page 2, which brings the total to twelve.
        system(messages).scrollToPosition(9);
        waitFor(() -> system(messages).getAdapter().getItemCount() == 12);
        // Loading page 2 does not overwrite the stored id with the first id on that page.
        assertEquals("12", SharedPreferencesUtils.getString("system_msg_tag"));
        // Waiting for the refresh to stop makes sure the server's reply has been handled before
        // the empty list is asserted.
        waitFor(() -> !((SwipeRefreshLayout) comments(messages).getParent()).isRefreshing());
        assertEquals(0, comments(messages).getAdapter().getItemCount());
    }
}
