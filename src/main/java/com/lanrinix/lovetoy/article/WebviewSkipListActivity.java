/*
 * Shows a paged, pull-to-refresh list of articles for one tag, merchant, news topic or author,
 * chosen by the numeric type and aid passed to launch. onCreate reads those extras and builds the
 * list. An initial load is posted to the swipe layout, pull-to-refresh reloads from page 1, and
 * scrolling near the end asks for the next page. getListData picks a server route by type,
 * requests currentPage and, on success, appends the items and uses the page size to decide whether
 * more remain. isLoading, isRefreshing, isMore and currentPage are shared by all three triggers.
 * Tapping a row opens ArticleDetailActivity.
 */
package com.lanrinix.lovetoy.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.UserInfoUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.common.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class WebviewSkipListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    private WebviewSkipListAdapter mAdapter;
    private List<WebviewSkipListBean> list = new ArrayList<>();


    /**
     * Starts true so scrolling cannot fetch before the first load answers; every response, success
     * or failure, clears it.
     */
    private boolean isLoading = true;
    /**
     * Page numbers start at 1 and advance only after a full page arrives.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private LinearLayoutManager manager;
    private boolean isRefreshing = false;
    /**
     * Set to false once a page returns fewer than pageSize items, which stops scroll loading until
     * a refresh brings back a full page.
     */
    private boolean isMore = true;
    private String title;
    private String aid;
    private SwipeRefreshLayout mSwipe;
    private int type = 0;

    /**
     * Only extras are passed; onCreate reads them back, and type falls back to 0 when it is
     * missing.
     */
    public static void launch(Context context, String aid, String title, int type) {
        Intent intent = new Intent(context, WebviewSkipListActivity.class);
        intent.putExtra("aid", aid);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_skip_list_layout);
        title = getIntent().getStringExtra("title");
        aid = getIntent().getStringExtra("aid");
        type = getIntent().getIntExtra("type",0);
        setMiddleTitle(title);
        setRightMoreVisible(false);
        setStatusBarStyle(true);
        initView();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.webview_skip_list);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.webview_skip_swipe);
        manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        RecycleViewDivider itemDecoration = new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 12,
                R.color.common_list_item_line_color, 0);
        mRecyclerView.addItemDecoration(itemDecoration);
        mAdapter = new WebviewSkipListAdapter(this, list, R.layout.article_item_layout,type, listItemClickListener, null);
        mRecyclerView.setAdapter(mAdapter);
        // Posted so the refresh spinner is set once the view is attached; this first load leaves
        // isLoading alone because it is already true.
        mSwipe.post(new Runnable() {
            @Override
            public void run() {
                mSwipe.setRefreshing(true);
                isRefreshing = true;
                currentPage = 1;
                getListData();
            }
        });
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipe.setRefreshing(true);
                // isRefreshing makes the next successful response clear the list before adding the
                // new first page.
                isRefreshing = true;
                isLoading = true;
                currentPage = 1;
                getListData();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisiblePosition = manager.findLastVisibleItemPosition();
                int itemCount = manager.getItemCount();
                if (!isLoading) {
                    // Loads when the last visible row is within three rows of the end. With 10
                    // items, reaching index 7 gives 7 + 3 >= 10. isLoading is set right after so
                    // later scroll events do not repeat the request.
                    if (lastVisiblePosition + 3 >= itemCount) {
                        if (isMore) {
                            getListData();
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private void getListData() {
        // Type 0 or any unknown value leaves the route empty.
        String route = "";
        if (type==1){
            route = "?m=App&c=Special&a=getTagArticle";//标签
        }else if (type==2){
            route = "?m=App&c=Special&a=getBrandArticle";//商家
        }else if (type==3){
            route = "?m=App&c=Special&a=getNewsArticle";//资讯
        }else if (type==4){
            route = "?m=App&c=Article&a=getAutorArticle";//作者
        }
        // Captured so the response can be checked against currentPage when it arrives; for
        // example, if page 2 is in flight when a refresh resets currentPage to 1, the page 2
        // response is dropped.
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getWebViewSkipList(UserInfoUtils.getUserId(), aid, route,currentPage, pageSize, new RequestCallBack() {

            @Override
            public void onSuccess(String data) {
                // A page requested before a refresh reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                mSwipe.setRefreshing(false);
                isLoading = false;
                // On refresh the old rows are cleared here, only once the response arrives, so the
                // list stays visible while reloading.
                if (isRefreshing) {
                    if (list != null) {
                        list.clear();
                        isRefreshing = false;
                    }
                }
                if (!TextUtils.isEmpty(data)) {
                    WebviewSkipListRootBean rootBean = JsonUtils.getJsonObject(data, WebviewSkipListRootBean.class);
                    if (rootBean != null && rootBean.getData() != null && rootBean.getData().size() > 0) {
                        // A page with at least pageSize items means more may follow, so
                        // currentPage moves on; a shorter or empty page ends paging. For example,
                        // 10 items on page 1 moves to page 2, while 4 items keeps page 1 and sets
                        // isMore to false.
                        if (rootBean.getData().size() >= pageSize) {
                            isMore = true;
                            currentPage++;
                        } else {
                            isMore = false;
                        }
                    } else {
                        isMore = false;
                    }
                    if (rootBean != null && rootBean.getData() != null) {
                        list.addAll(rootBean.getData());
                    }
                }
                // Called even when data is empty, so a refresh that returns nothing shows the
                // cleared list.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String failMsg) {
                // currentPage is unchanged, so the next scroll or refresh asks for the same page
                // again. If this was a refresh, isRefreshing stays set, so the next success still
                // clears the list.
                mSwipe.setRefreshing(false);
                isLoading = false;
                LogUtils.log("获取首页数据异常" + failMsg);
            }        });

    }

    private OnRecyclerViewItemClickListener listItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View v, int position) {
            // position indexes the shared list the adapter displays, and each detail field is read
            // from that item.
            ArticleDetailActivity.launch(WebviewSkipListActivity.this
                    , list.get(position).getUrl(), list.get(position).getAid(),
                    list.get(position).getAtid(), list.get(position).getComment()
                    , list.get(position).getTitle(), list.get(position).getPic(), list.get(position).getBuyurl(), list.get(position).getPraise());
        }
    };
}
