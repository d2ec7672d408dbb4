/*
 * Tests the brand grid and one brand's detail page against the test server. Paging is driven by
 * scrollTo, and settle() runs before a count check so that any extra page would show in the count.
 * unreachable(...) runs a step while the server cannot be reached, so a failure sits between
 * successful loads. Taps are checked through the next started intent, without launching the target
 * screen.
 */
package com.lanrinix.lovetoy.brand;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.ArticleDetailActivity;
import com.lanrinix.lovetoy.search.SearchActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrandTest extends AppTest {

    /** Scrolls the list to the given row, as a user's fling does (the scroll listener pages on). */
    static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The condition already holds, so the call only lets work queued by the scroll run, such
        // as the scroll listener's page request.
        waitFor(() -> true);
    }

    /** C1: 35 brands a page, the short second page ends paging; a brand opens its page, the bar opens brand search. */
    @Test
    public void brandGridPagesBy35AndOpensBrandAndSearch() throws Exception {
        BrandActivity brands = launch(BrandActivity.class, intentOf(BrandActivity.class));
        RecyclerView grid = brands.findViewById(R.id.brand_type_list);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // The first page holds 35 brands.
        assertEquals(35, grid.getAdapter().getItemCount());
        assertTrue(texts(brands).containsAll(Arrays.asList("星语", "晨光", "蓝莓")));
        SwipeRefreshLayout swipe = brands.findViewById(R.id.brand_type_swipe);
        assertFalse(swipe.isRefreshing());

        // Row 34 is the last of page 1, so reaching it loads page 2. A total of 40 means page 2
        // held 5, fewer than 35, so reaching row 39 must load nothing more.
        scrollTo(grid, 34);
        waitFor(() -> grid.getAdapter().getItemCount() == 40);
        scrollTo(grid, 39);
        settle();
        assertEquals(40, grid.getAdapter().getItemCount());

        scrollTo(grid, 0);
        // Row 1 is the second brand; its id "2" and its name go to the detail screen as extras.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(brands).getNextStartedActivity();
        assertEquals(BrandDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("brandId"));
        assertEquals("晨光", detail.getStringExtra("brandName"));

        brands.findViewById(R.id.brand_search_layout).performClick();
        Intent search = shadowOf(brands).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Type 2 is the value the brand search bar passes, while the home search entry passes 1.
        assertEquals(2, search.getIntExtra("type", 0));
    }

    /** C1: pulling down after paging shows page 1 again, in place of the rows (not after them). */
    @Test
    public void pullToRefreshReplacesTheRows() throws Exception {
        BrandActivity brands = launch(BrandActivity.class, intentOf(BrandActivity.class));
        RecyclerView grid = brands.findViewById(R.id.brand_type_list);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        scrollTo(grid, 34);
        waitFor(() -> grid.getAdapter().getItemCount() == 40);
        scrollTo(grid, 0);

        SwipeRefreshLayout swipe = brands.findViewById(R.id.brand_type_swipe);
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        settle();
        // 35 and not 75 shows that page 1 replaced the 40 rows instead of being appended to them.
        assertEquals(35, grid.getAdapter().getItemCount());
        assertEquals("星语", texts(grid.findViewHolderForAdapterPosition(0).itemView).get(0));
    }

    /** C1: a page or a refresh that fails stops the spinner, and scrolling pages on afterwards. */
    @Test
    public void failedLoadsLetPagingGoOn() throws Exception {
        BrandActivity brands = launch(BrandActivity.class, intentOf(BrandActivity.class));
        RecyclerView grid = brands.findViewById(R.id.brand_type_list);
        SwipeRefreshLayout swipe = brands.findViewById(R.id.brand_type_swipe);
        waitFor(() -> grid.getAdapter().getItemCount() == 35);
        // The page request fails while unreachable, so the grid keeps its 35 rows; scrolling away
        // and back to row 34 then asks again and gets page 2.
        unreachable(() -> scrollTo(grid, 34));
        assertEquals(35, grid.getAdapter().getItemCount());
        scrollTo(grid, 0);
        scrollTo(grid, 34);
        waitFor(() -> grid.getAdapter().getItemCount() == 40);
        // A failed refresh must still stop the spinner.
        unreachable(() -> pull(swipe));
        assertFalse(swipe.isRefreshing());
    }

    /** C2: header from the brand, its articles 10 a page (12 in all), a row opens the article. */
    @Test
    public void brandDetailShowsHeaderAndTheBrandsArticles() throws Exception {
        BrandActivity brands = launch(BrandActivity.class, intentOf(BrandActivity.class));
        // launch(...) is called directly with a brand id, a logo URL on the test server, the name
        // and the introduction.
        BrandDetailActivity.launch(brands, "1", server.getBaseUrl() + "img/brand1.png", "星语", "品牌介绍：专注设计与品质。");
        BrandDetailActivity detail = next(brands, BrandDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.brand_detail_list);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // 11 rows are the header row plus the first 10 articles.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("星语", "品牌介绍：专注设计与品质。", "行业资讯速递 第60期"),
                texts(detail).subList(1, 4));

        // With the header at row 0, row 10 is the last article of page 1. 13 rows mean 12
        // articles, so the short page 2 of 2 ends paging and row 12 loads nothing.
        scrollTo(list, 10);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        scrollTo(list, 12);
        settle();
        assertEquals(13, list.getAdapter().getItemCount());

        scrollTo(list, 0);
        // Row 1 is the first article, because row 0 is the header.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent article = shadowOf(detail).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("60", article.getStringExtra("aid"));
        assertEquals("行业资讯速递 第60期", article.getStringExtra("title"));
    }
}
