/*
 * Tests the store's two tabs of buy and pre-order articles. The test waits until both tabs have
 * rows, then reads each row's title, tag, read count and comment count. It checks the pre-order
 * paging: a page 2 that fails, a retry that loads it, and a short second page that ends paging.
 * Finally it checks the extras that tapping a buy row sends to the article screen.
 */
package com.lanrinix.lovetoy.store;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.ArticleDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends AppTest {

    /**
     * Reads one text view's text in the row at the given position. The row must be laid out, or
     * the holder is null.
     */
    static String shown(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** C8: tabs 购买 / 预购 list the buy and pre-order articles (tag, read count), a failed pre-order page lets scrolling page on, the short second page ends paging; a row opens the article. */
    @Test
    public void storeTabsListBuyAndPreorderArticles() throws Exception {
        StoreActivity store = launch(StoreActivity.class, intentOf(StoreActivity.class));
        TabLayout tabs = store.findViewById(R.id.store_tablayout);
        assertEquals("购买", tabs.getTabAt(0).getText().toString());
        assertEquals("预购", tabs.getTabAt(1).getText().toString());
        // The two tabs load on their own, so the test waits until both lists have rows.
        waitFor(() -> tabList(store, BuyFragment.class, R.id.buy_recycler_list).getAdapter().getItemCount() > 0
                && tabList(store, PreorderFragment.class, R.id.preorder_recycler_list).getAdapter().getItemCount() > 0);

        RecyclerView buy = tabList(store, BuyFragment.class, R.id.buy_recycler_list);
        assertEquals("人气好物开售 第63期", shown(buy, 0, R.id.home_list_item_text_content));
        assertEquals("购买", shown(buy, 0, R.id.home_list_item_tag_btn));
        assertEquals("919", shown(buy, 0, R.id.home_list_item_view_num));
        assertEquals("2", shown(buy, 0, R.id.home_list_item_comment_num));

        RecyclerView preorder = tabList(store, PreorderFragment.class, R.id.preorder_recycler_list);
        // Page 2 of pre-orders fails inside unreachable, so the list keeps page 1's 10 rows.
        // Scrolling away and back retries and reaches 16.
        unreachable(() -> {
            preorder.scrollToPosition(9);
            waitFor(() -> true);
        });
        assertEquals(10, preorder.getAdapter().getItemCount());
        preorder.scrollToPosition(0);
        waitFor(() -> true);
        preorder.scrollToPosition(9);
        waitFor(() -> preorder.getAdapter().getItemCount() == 16);
        // The second page holds 6 rows, fewer than 10, so reaching its end asks for nothing more
        // and the count stays at 16.
        preorder.scrollToPosition(15);
        settle();
        assertEquals(16, preorder.getAdapter().getItemCount());
        preorder.scrollToPosition(0);
        waitFor(() -> true);
        assertEquals("新品预购开启 第61期", shown(preorder, 0, R.id.home_list_item_text_content));
        assertEquals("预购", shown(preorder, 0, R.id.home_list_item_tag_btn));
        assertEquals("893", shown(preorder, 0, R.id.home_list_item_view_num));

        buy.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = shadowOf(store).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("63", article.getStringExtra("aid"));
        // The intent carries the article id 63, the int extra 4 under "atid", and a buy URL built
        // from the server base and aid 63.
        assertEquals(4, article.getIntExtra("atid", 0));
        assertEquals(server.getBaseUrl() + "buy.html?aid=63", article.getStringExtra("buyUrl"));
    }
}
