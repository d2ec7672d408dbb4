package com.lanrinix.lovetoy.user;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;
import com.lanrinix.lovetoy.article.ArticleDetailActivity;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** E1: the user centre's header and its tabs 点赞文章 / 收藏文章 / 参与活动. Each test uses its own account. */
public class UserCenterActivityTest extends AppTest {

    private static final HttpRequestFuncUtils HRFU = HttpRequestFuncUtils.getInstance();

    /** The issue numbers ("第N期") of the titles a tab's rows show, top down. */
    private static List<String> issues(UserCenterActivity center, Class<? extends Fragment> tab) {
        RecyclerView list = tabList(center, tab, R.id.my_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            String title = ((TextView) row.itemView.findViewById(R.id.home_list_item_text_content)).getText().toString();
            out.add(title.substring(title.lastIndexOf('第') + 1, title.length() - 1));
        }
        return out;
    }

    private static void selectTab(UserCenterActivity center, int position) {
        ((TabLayout) center.findViewById(R.id.user_center_tablayout)).getTabAt(position).select();
    }

    /** E1: the tabs list what this user praised, collected and joined on the server; a row opens its article. */
    @Test
    public void tabsListUsersPraisedCollectedJoinedAndRowOpensArticle() {
        login("13800000001", "123456");
        send(cb -> HRFU.praiseArticle("1", "63", cb));
        send(cb -> HRFU.collectArticle("1", "64", cb));
        send(cb -> HRFU.activityArticle("1", "62", cb));
        UserCenterActivity center = launch(UserCenterActivity.class, intentOf(UserCenterActivity.class));
        assertEquals("小明", ((TextView) center.findViewById(R.id.user_center_name)).getText().toString());
        selectTab(center, 1);
        waitFor(() -> issues(center, PraiseArticleFragment.class).equals(Arrays.asList("63"))
                && issues(center, CollectionArticleFragment.class).equals(Arrays.asList("64"))
                && issues(center, JoinActivityFragment.class).equals(Arrays.asList("62")));

        selectTab(center, 2);
        tabList(center, JoinActivityFragment.class, R.id.my_list).getChildAt(0).performClick();
        ArticleDetailActivity article = next(center, ArticleDetailActivity.class);
        assertEquals("62", article.getIntent().getStringExtra("aid"));
        TextView button = article.findViewById(R.id.article_detail_btn);
        waitFor(() -> button.getText().toString().equals("取消报名"));
    }

    /** Logged out the header reads "登录" and opens the login screen; back logged in, it shows the user and their list. */
    @Test
    public void loggedOutHeaderOpensLoginThenShowsUserAndList() {
        send(cb -> HRFU.praiseArticle("3", "60", cb));
        ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
        UserCenterActivity center = controller.get();
        TextView name = center.findViewById(R.id.user_center_name);
        assertEquals("登录", name.getText().toString());
        name.performClick();
        UserLoginActivity loginScreen = next(center, UserLoginActivity.class);
        shadowOf(loginScreen).getNextStartedActivity();
        loginScreen.finish();

        login("13800000003", "123456");
        controller.pause().stop().restart().resume();
        waitFor(() -> issues(center, PraiseArticleFragment.class).equals(Arrays.asList("60")));
        assertEquals("小刚", name.getText().toString());
        name.performClick();
        assertNull(shadowOf(center).getNextStartedActivity());

        // logged out elsewhere, the header reads "登录" again
        SharedPreferencesUtils.cleanData("user_info");
        controller.pause().stop().restart().resume();
        assertEquals("登录", name.getText().toString());
    }

    /**
     * Coming back from an article every tab shows the user's list once, from its start: a collected
     * list is not appended again, and a full first page does not make the praised and joined tabs
     * show page 2 alone.
     */
    @Test
    public void backFromArticleEachTabShowsListOnceFromStart() {
        login("13800000002", "123456");
        List<String> joinable = new ArrayList<>();
        for (int aid = 2; aid <= 46; aid += 4) {
            String id = String.valueOf(aid);
            joinable.add(0, id);
            send(cb -> HRFU.praiseArticle("2", id, cb));
            send(cb -> HRFU.activityArticle("2", id, cb));
        }
        send(cb -> HRFU.collectArticle("2", "42", cb));
        send(cb -> HRFU.collectArticle("2", "46", cb));
        ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
        UserCenterActivity center = controller.get();
        selectTab(center, 1);
        waitFor(() -> issues(center, PraiseArticleFragment.class).equals(joinable.subList(0, 10))
                && issues(center, CollectionArticleFragment.class).equals(Arrays.asList("46", "42"))
                && issues(center, JoinActivityFragment.class).equals(joinable.subList(0, 10)));

        // On 第46期 the user takes back praise, collection and sign-up, then comes back.
        tabList(center, CollectionArticleFragment.class, R.id.my_list).getChildAt(0).performClick();
        assertEquals("46", shadowOf(center).getNextStartedActivity().getStringExtra("aid"));
        controller.pause().stop();
        send(cb -> HRFU.cancelPraiseArticle("2", "46", cb));
        send(cb -> HRFU.cancelCollectArticle("2", "46", cb));
        send(cb -> HRFU.cancelActivityArticle("2", "46", cb));
        controller.restart().resume();
        waitFor(() -> issues(center, PraiseArticleFragment.class).equals(joinable.subList(1, 11))
                && issues(center, CollectionArticleFragment.class).equals(Arrays.asList("42"))
                && issues(center, JoinActivityFragment.class).equals(joinable.subList(1, 11)));
    }
}
