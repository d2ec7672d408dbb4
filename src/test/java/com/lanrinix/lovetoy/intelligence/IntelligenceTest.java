/*
 * Tests the intelligence type grid and one type's article list against the test server, and the
 * list's state when no server answers. Tapping a type opens the detail list, which pages 10 at a
 * time over that type's 13 articles. A row tap is checked through the started intent, without
 * launching the article screen.
 */
package com.lanrinix.lovetoy.intelligence;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.ArticleDetailActivity;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntelligenceTest extends AppTest {

    /** C5: the type grid; a type opens its articles (10 a page, 13 in all) under its name; a row opens the article. */
    @Test
    public void typeGridOpensTheTypesArticles() throws Exception {
        IntelligenceTypeActivity types = launch(IntelligenceTypeActivity.class, intentOf(IntelligenceTypeActivity.class));
        RecyclerView grid = types.findViewById(R.id.intelligence_recycler_list);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        assertTrue(texts(types).containsAll(Arrays.asList("行业", "新品", "评测", "活动", "访谈")));

        // Row 1 is the second type, "新品".
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        IntelligenceTypeDetailListActivity detail = next(types, IntelligenceTypeDetailListActivity.class);
        RecyclerView list = detail.findViewById(R.id.intelligence_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        // The detail screen shows the type name along with the rows' titles and tags.
        assertTrue(texts(detail).containsAll(Arrays.asList("新品", "新品预购开启 第61期", "预购")));

        list.scrollToPosition(9);
        // Row 9 is the last of page 1, so reaching it loads page 2. It holds 3, fewer than 10, so
        // paging ends and row 12 loads nothing.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        settle();
        assertEquals(13, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        // The condition already holds, so the call only lets the scroll to row 0 take effect
        // before that row's view is read.
        waitFor(() -> true);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = shadowOf(detail).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("61", article.getStringExtra("aid"));
    }

    /** With no server answering, the list's spinner stops and the list stays empty. */
    @Test
    public void failedLoadStopsTheSpinner() throws Exception {
        // The base URL is shared by every request, so setting it before launch makes the list's
        // first load go where no server answers.
        HttpRequestFuncUtils.BASE_URL = "http://127.0.0.1:9/";
        IntelligenceTypeDetailListActivity detail = launch(IntelligenceTypeDetailListActivity.class,
                intentOf(IntelligenceTypeDetailListActivity.class).putExtra("nid", "2").putExtra("title", "新品"));
        SwipeRefreshLayout swipe = detail.findViewById(R.id.intelligence_list_swipe);
        settle();
        assertFalse(swipe.isRefreshing());
        // This list has no header row, so a failed first load leaves it at 0 rows.
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.intelligence_list)).getAdapter().getItemCount());
    }
}
