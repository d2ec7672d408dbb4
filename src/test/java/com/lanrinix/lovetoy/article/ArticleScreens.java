package com.lanrinix.lovetoy.article;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** Steps the article tests share: screens opened as a user opens them, lists laid out and scrolled. */
public abstract class ArticleScreens extends AppTest {

    /** Lays a list out on a 1080×1920 screen, so its rows are bound. */
    static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /** Scrolls a list to its last row, as a user reaching the end does. */
    static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout(rv);
    }

    /** Calls a screen's own launch(...) from a plain activity and opens what it started. */
    static <T extends Activity> T start(Class<T> cls, Consumer<Activity> launchCall) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launchCall.accept(host);
        return next(host, cls);
    }

    /** The linked list of news type 1 (行业), newest first: 第60期 (atid 1), 第55期 (4), 第50期 (3), 第45期 (2), ... */
    static WebviewSkipListActivity newsList() {
        WebviewSkipListActivity list = start(WebviewSkipListActivity.class,
                host -> WebviewSkipListActivity.launch(host, "1", "行业", 3));
        RecyclerView rv = list.findViewById(R.id.webview_skip_list);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        layout(rv);
        return list;
    }

    /** Article details answered so far (each answer restyles the action button, which logs "atid : "). */
    static int detailsShown() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LoveToy")) {
            n += item.msg.startsWith("atid : ") ? 1 : 0;
        }
        return n;
    }

    /** Taps that row of newsList() and opens the article as the system would, once its detail has arrived. */
    static ActivityController<ArticleDetailActivity> openArticle(int row) {
        WebviewSkipListActivity list = newsList();
        RecyclerView rv = list.findViewById(R.id.webview_skip_list);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        int before = detailsShown();
        ActivityController<ArticleDetailActivity> c = Robolectric.buildActivity(ArticleDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        waitFor(() -> detailsShown() > before);
        return c;
    }
}
