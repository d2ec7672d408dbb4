/*
 * Drives the comment screen against the test server: opening it from an article or by its own
 * launch(...), publishing, replying and paging. The private helpers open a fresh comment screen
 * for an article id and wait for an exact row count, read a row's texts or its bound
 * CommentListBean, and publish through the input box. Reopening with comments(...) after a publish
 * reads back what the server stored, not only what the open screen inserted locally.
 */
package com.lanrinix.lovetoy.article;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lanrinix.lovetoy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommentListActivityTest extends ArticleScreens {

    /** The comments screen of an article, opened by its own launch(...), with its first page shown. */
    private static CommentListActivity comments(String aid, int rows) {
        // rows is the exact size of the first page, so the screen is returned only once that page
        // has been bound.
        CommentListActivity c = start(CommentListActivity.class, host -> CommentListActivity.launch(host, aid));
        RecyclerView rv = c.findViewById(R.id.comment_list);
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
        layout(rv);
        return c;
    }

    private static List<String> row(CommentListActivity c, int position) {
        RecyclerView rv = c.findViewById(R.id.comment_list);
        // The list is laid out again before reading, because a row inserted since the last layout
        // has no view holder yet and findViewHolderForAdapterPosition would give null.
        layout(rv);
        return texts(rv.findViewHolderForAdapterPosition(position).itemView);
    }

    private static CommentListBean bean(CommentListActivity c, int position) {
        return ((CommentListAdapter) ((RecyclerView) c.findViewById(R.id.comment_list)).getAdapter()).getItemData(position);
    }

    private static void publish(CommentListActivity c, String text) {
        // The empty view is tapped before typing. In repliesToOthersButNotToOwn this tap is what
        // turns the input from a reply back into a plain comment.
        c.findViewById(R.id.empty_view).performClick();
        ((EditText) c.findViewById(R.id.comment_content_input)).setText(text);
        c.findViewById(R.id.publish_content).performClick();
    }

    /** B8: from the article's comment icon; an empty comment gives its toast; a comment is stored and shows at the top. */
    @Test
    public void publishesCommentAtTop() {
        login("13800000001", "123456");
        // Row 0 of newsList() is the 第60期 article, so these comments belong to aid 60, which
        // comments("60", 2) reopens at the end.
        ArticleDetailActivity d = openArticle(0).get();
        d.findViewById(R.id.article_detail_comment_img).performClick();
        CommentListActivity c = next(d, CommentListActivity.class);
        RecyclerView rv = c.findViewById(R.id.comment_list);
        // The article already has one comment before the test adds its own.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);

        // An empty text must be refused with a toast and add no row; the later wait for exactly 2
        // rows shows that only the second publish counted.
        publish(c, "");
        assertEquals("请输入评论的内容", ShadowToast.getTextOfLatestToast());
        publish(c, "第一次来");
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("小明", "刚刚", "第一次来"), row(c, 0));
        // The same row read from a freshly opened screen shows that the comment was stored by the
        // server, not only inserted locally.
        assertEquals(Arrays.asList("小明", "刚刚", "第一次来"), row(comments("60", 2), 0));
    }

    /** B8: a reply carries the replied comment's id, author and text; one's own comment gives "不能回复自己". */
    @Test
    public void repliesToOthersButNotToOwn() {
        login("13800000003", "123456");
        // Article 63 starts with two comments: row 0 is the logged-in user's own, row 1 is another
        // user's.
        CommentListActivity c = comments("63", 2);
        RecyclerView rv = c.findViewById(R.id.comment_list);
        EditText input = c.findViewById(R.id.comment_content_input);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("不能回复自己", ShadowToast.getTextOfLatestToast());
        assertEquals("写下你的评论", input.getHint().toString());

        // The bean is read before replying, since the new comment is inserted at the top and
        // pushes this one from row 1 to row 2.
        CommentListBean target = bean(c, 1);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("回复：小红", input.getHint().toString());
        input.setText("谢谢");
        c.findViewById(R.id.publish_content).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // A reply row shows its author, the time, its text, then the replied author followed by a
        // colon and the replied text.
        assertEquals(Arrays.asList("小刚", "刚刚", "谢谢", "小红：", "写得真好"), row(c, 0));

        CommentListActivity again = comments("63", 3);
        CommentListBean stored = bean(again, 0);
        // The stored reply carries the replied comment's id, author and text alongside its own
        // content.
        assertEquals(Arrays.asList(target.getId(), "小红", "写得真好", "谢谢"),
                Arrays.asList(stored.getReplyid(), stored.getReplyname(), stored.getReplycontent(), stored.getContent()));

        // the empty prompt then writes a plain comment, not another reply
        publish(c, "再说一句");
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("写下你的评论", input.getHint().toString());
        // A replyid of "0" is what the server stores for a plain comment.
        assertEquals(Arrays.asList("0", "再说一句"), Arrays.asList(bean(comments("63", 4), 0).getReplyid(), bean(comments("63", 4), 0).getContent()));
    }

    /** B8 paging: 20 a page; a short page ends the paging; refresh starts again from page 1. */
    @Test
    public void pagesByTwentyAndRefreshes() throws Exception {
        // Article 64 has 25 comments: a full first page of 20, then a short page of 5.
        CommentListActivity c = comments("64", 20);
        RecyclerView rv = c.findViewById(R.id.comment_list);
        scrollToEnd(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 25);
        scrollToEnd(rv);
        // The sleep and the looper idle give any further page request time to arrive, so the count
        // of 25 shows that the short page stopped the paging.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, rv.getAdapter().getItemCount());

        pull((SwipeRefreshLayout) c.findViewById(R.id.comment_swipe));
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        // After the refresh the list holds a single page of 20 again, with the first row of page 1
        // on top.
        assertEquals(Arrays.asList("小红", "期待下一期"), Arrays.asList(bean(c, 0).getUsername(), bean(c, 0).getContent()));
    }
}
