/*
 * Checks the linked article list opened through its own launch(...), which takes an id, a title
 * and a type. The type decides what the id selects, and each case is checked by the aid of the
 * first row. Paging is 10 rows at a time over 12 articles, and a row tap is checked through the
 * extras of the started ArticleDetailActivity.
 */
package com.lanrinix.lovetoy.article;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.lanrinix.lovetoy.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebviewSkipListActivityTest extends ArticleScreens {

    private static WebviewSkipListBean first(WebviewSkipListActivity list) {
        return ((WebviewSkipListAdapter) ((RecyclerView) list.findViewById(R.id.webview_skip_list)).getAdapter()).getItemData(0);
    }

    /** B9: the linked list shows its title and the type's articles; a row opens its article. */
    @Test
    public void listsLinkedArticlesAndOpensOne() {
        WebviewSkipListActivity list = newsList();
        RecyclerView rv = list.findViewById(R.id.webview_skip_list);
        assertTrue(texts(list).contains("行业"));
        assertEquals(10, rv.getAdapter().getItemCount());
        // Row 1 is 第55期 in the newest-first order; its first three texts are the title, the buy
        // label and the type name.
        assertEquals(Arrays.asList("人气好物开售 第55期", "购买", "行业"), texts(rv.findViewHolderForAdapterPosition(1).itemView).subList(0, 3));

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent article = next(list, ArticleDetailActivity.class).getIntent();
        // Both URLs are built from the server's base URL with the article's aid as the query
        // value, 55 here.
        assertEquals(Arrays.asList("55", server.getBaseUrl() + "article.html?aid=55", server.getBaseUrl() + "buy.html?aid=55"),
                Arrays.asList(article.getStringExtra("aid"), article.getStringExtra("pageUrl"), article.getStringExtra("buyUrl")));
        // atid 4 matches the 第55期 entry of newsList()'s ordering.
        assertEquals(4, article.getIntExtra("atid", 0));
    }

    /** B9 routes: types 1, 2 and 4 list the articles of that tag, brand and author. */
    @Test
    public void eachTypeListsItsOwnArticles() {
        // Each pair is a launch type and the aid expected in the first row when the id is "2".
        String[][] cases = {{"1", "64"}, {"2", "61"}, {"4", "59"}};
        for (String[] c : cases) {
            WebviewSkipListActivity list = start(WebviewSkipListActivity.class,
                    host -> WebviewSkipListActivity.launch(host, "2", "T", Integer.parseInt(c[0])));
            RecyclerView rv = list.findViewById(R.id.webview_skip_list);
            waitFor(() -> rv.getAdapter().getItemCount() > 0);
            assertEquals("type " + c[0], c[1], first(list).getAid());
        }
    }

    /** B9 paging: 10 a page; a short page ends the paging; refresh starts again from page 1. */
    @Test
    public void pagesByTenAndRefreshes() throws Exception {
        WebviewSkipListActivity list = newsList();
        RecyclerView rv = list.findViewById(R.id.webview_skip_list);
        scrollToEnd(rv);
        // 10 rows on page 1 plus a short page of 2 makes 12.
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        scrollToEnd(rv);
        Thread.sleep(300);
        // Idling the main looper after the sleep delivers any stray third-page reply, so the check
        // below would catch it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, rv.getAdapter().getItemCount());

        pull((SwipeRefreshLayout) list.findViewById(R.id.webview_skip_swipe));
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // The refresh replaces the rows with page 1, so 第60期 is back on top.
        assertEquals("60", first(list).getAid());
    }
}
