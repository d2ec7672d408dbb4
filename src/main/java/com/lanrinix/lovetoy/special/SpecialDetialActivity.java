/*
 * Hosts the detail screen of one special. It reads the special's data from the launch intent,
 * hands the head values to SpecialDetailListAdapter and loads the special's articles page by page
 * into the shared list. The first load and every pull-to-refresh reset to page 1 and set
 * isRefreshing, so the next response clears the list before adding rows. Scrolling near the end
 * requests the next page while isMore is true. isLoading and isRefreshing keep these paths from
 * overlapping, and getListData is the only place where a response updates the paging state.
 */
package com.lanrinix.lovetoy.special;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.ArticleDetailActivity;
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

public class SpecialDetialActivity extends BaseActivity {
    private String specialId;
    private String specialName;
    private String specialDesc;
    private String coverImg;
    private String sid;
    private String isSpecial;
    private RecyclerView mRecyclerView;
    private SpecialDetailListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<SpecialDetailListItemBean> list = new ArrayList<>();
    private LinearLayoutManager manager;
    /**
     * Starts true so scroll events before the first response cannot start a second load; only a
     * successful response clears it.
     */
    private boolean isLoading = true;
    /**
     * Next page to request, starting at 1; it advances only after a full page arrives.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Set by the initial load and by refresh, and consumed by the next successful response, which
     * clears the old rows first.
     */
    private boolean isRefreshing = false;
    private boolean isMore = true;

    private OnRecyclerViewItemClickListener mItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {
            // The list index is position - 1 because the adapter's first row is the head view;
            // tapping adapter row 1 opens list item 0.
            ArticleDetailActivity.launch(SpecialDetialActivity.this, list.get(position - 1).getUrl(), list.get(position - 1)
                    .getAid(), list.get(position - 1).getAtid(), list.get(position - 1).getComment(),
                    list.get(position - 1).getTitle(), list.get(position - 1).getPic(), list.get(position - 1).getBuyurl(),
                    list.get(position - 1).getPraise());
        }
    };

    /**
     * Extra keys must match the ones read back in onCreate. Callers pass isSpecial first and
     * specialDesc last, which differs from the order the extras are written.
     */
    public static void launch(Context context, String isSpecial, String specialId, String sid, String coverImg, String specialName, String specialDesc) {
        Intent intent = new Intent(context, SpecialDetialActivity.class);
        intent.putExtra("specialId", specialId);
        intent.putExtra("coverImg", coverImg);
        intent.putExtra("specialName", specialName);
        intent.putExtra("specialDesc", specialDesc);
        intent.putExtra("isSpecial", isSpecial);
        intent.putExtra("sid", sid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_detail_layout);
        setStatusBarStyle(false);
        setTitleVisible(false);
        specialId = getIntent().getStringExtra("specialId");
        coverImg = getIntent().getStringExtra("coverImg");
        specialName = getIntent().getStringExtra("specialName");
        specialDesc = getIntent().getStringExtra("specialDesc");
        sid = getIntent().getStringExtra("sid");
        isSpecial = getIntent().getStringExtra("isSpecial");
        // initView needs the fields read above, because it passes them to the adapter's head.
        initView();
    }

    private void getListData() {
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getSpecialDetailList(UserInfoUtils.getUserId(), specialId, currentPage, pageSize, new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                // A page requested before a refresh reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // The list is cleared here rather than when the refresh starts, so old rows stay
                // on screen until new data arrives.
                if (isRefreshing) {
                    if (list != null) {
                        list.clear();
                        isRefreshing = false;
                    }
                }
                if (!TextUtils.isEmpty(data)) {
                    SpecialDetailListItemRootBean bean = JsonUtils.getJsonObject(data, SpecialDetailListItemRootBean.class);
                    if (bean != null && bean.getData() != null) {
                        if (bean.getData().size() > 0) {
                            // A full page (at least pageSize rows) means more may follow, so the
                            // page number advances. For example, 10 rows on page 1 set currentPage
                            // to 2, while 7 rows set isMore false and stop scroll loading. An
                            // empty or missing data list changes neither.
                            if (bean.getData().size() >= pageSize) {
                                isMore = true;
                                currentPage++;
                            } else {
                                isMore = false;
                            }
                        }
                    }
                    // New rows are appended after any rows that were kept, and the whole adapter
                    // is redrawn.
                    if (bean != null && bean.getData() != null) {
                        list.addAll(bean.getData());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String data) {
                // The spinner is stopped and scrolling may fetch again; the list is left as it was.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.log("获取首页数据异常" + data);
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.special_detail_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.special_detail_swipe);
        //线性布局管理器
        manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        //固定item显示内容的大小
        mRecyclerView.setHasFixedSize(true);
        //关闭内部滑动
        mRecyclerView.setNestedScrollingEnabled(false);
        //设置分割线
        RecycleViewDivider dividerItemDecoration = new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,
                12, R.color.common_list_item_line_color, 0);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        //头布局
        View head = LayoutInflater.from(this).inflate(R.layout.special_detail_head_layout, mRecyclerView, false);
        //设置适配器
        mAdapter = new SpecialDetailListAdapter(this, list, R.layout.article_item_layout, mItemClickListener, null);
        // Head data is set before the adapter is attached, so the first bind of the head row
        // already has values.
        mAdapter.setHeadParams(coverImg, specialName, specialDesc, sid, isSpecial);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setHeadView(head);
        // Posting defers the first load until the layout is ready, so the refresh spinner can be
        // shown. It runs the same reset as a manual refresh.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                isRefreshing = true;
                currentPage = 1;
                getListData();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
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
                // Loads when the last visible row is within three of the end. With 11 rows (head
                // plus 10 articles), a load starts once row 8 is visible. isLoading is raised
                // right after the call, so further scroll events are ignored until a response
                // clears it.
                if (!isLoading && (lastVisiblePosition + 3) >= itemCount && isMore) {
                    getListData();
                    isLoading = true;
                }
            }
        });
    }
}
