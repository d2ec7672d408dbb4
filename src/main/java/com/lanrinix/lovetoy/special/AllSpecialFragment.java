/*
 * Shows a pull-to-refresh list of every special column, loaded page by page as the user scrolls.
 * initView builds the RecyclerView and adapter over the shared list and starts loading page 1. A
 * pull also restarts at page 1, while scrolling near the end asks for the next page. getListData
 * is the only fetch path; its callback clears the list on refresh, appends the page, advances
 * currentPage and sets isMore. Tapping a row opens SpecialDetialActivity with that row's fields.
 */
package com.lanrinix.lovetoy.special;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseFragment;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.UserInfoUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.common.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class AllSpecialFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Starts true so the scroll listener cannot fetch before the first response arrives; a refresh
     * raises it too, and a response or a failure sets it back to false.
     */
    private boolean isLoading = true;
    /**
     * Page to request next: reset to 1 by a refresh and incremented only when a full page comes
     * back.
     */
    private int currentPage = 1;//当前页面
    private int pageSize = 10;//列表行数
    /**
     * Set by a refresh so that the next successful response replaces the list instead of appending
     * to it.
     */
    private boolean isRefreshing = false;
    /**
     * Turns false once a page shorter than pageSize arrives, which stops scroll loads until some
     * later response returns a full page.
     */
    private boolean isMore = true;

    private SpecialListAdapter mAdapter;
    /**
     * Backing list given to the adapter and indexed by the click listener; the fetch callback
     * changes it in place and then calls notifyDataSetChanged.
     */
    private List<SpecialListBean> list = new ArrayList<>();

    public static AllSpecialFragment newInstance() {
        return new AllSpecialFragment();
    }

    @Override
    protected void getBundleArgument() {
    }

    @Override
    protected void initView(View view) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.special_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.special_swipe_layout);

        final RecycleViewDivider recycleViewDivider = new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2, R.color.common_list_item_line_color, 0);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        //禁止滑动事件
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(recycleViewDivider);

        mAdapter = new SpecialListAdapter(getActivity(), list, R.layout.special_list_item_layout, listItemClickListener, null);
        mRecyclerView.setAdapter(mAdapter);

        // Posted so the spinner is shown once the layout is attached; the first load goes through
        // the same path as a pull.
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

        //RecyclerView的滑动监听事件
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 10 rows, reaching last visible index 7 gives 7 + 3 >= 10, so the
                // next page is requested three rows before the end.
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();//得到最后显示的那个Item
                int totalItemCount = linearLayoutManager.getItemCount();
                // 判断是否滚动到底部成立
                if (lastVisiblePosition + 3 >= totalItemCount) {
                    //判断是否已经加载完成
                    if (isLoading) {
                        return;
                    }
                    if (isMore) {
                        getListData();
                        // The flag is set right after the request; the guard above then drops
                        // further scroll events until a response clears it.
                        isLoading = true;
                    }
                }
            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.special_list_layout;
    }

    private void getListData() {

        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getAllSpecialList(UserInfoUtils.getUserId(), currentPage, pageSize, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                // A page requested before a refresh reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // Cleared on every success, whether from the first load, a refresh or a page load,
                // which lets scrolling fetch again.
                isLoading = false;
                // Old rows are removed only when the new response arrives, so they stay on screen
                // while the refresh runs.
                if (isRefreshing) {
                    if (list != null) {
                        list.clear();
                        isRefreshing = false;
                    }
                }
                if (!TextUtils.isEmpty(response)) {
                    SpecialListRootBean bean = JsonUtils.getJsonObject(response, SpecialListRootBean.class);
                    if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                        // With pageSize 10, a 10-row page moves currentPage from 1 to 2 and keeps
                        // isMore true. A 6-row page sets isMore false and leaves the page number
                        // alone. An empty page sets isMore false.
                        if (bean.getData().size() >= pageSize) {
                            isMore = true;
                            currentPage++;
                        } else {
                            isMore = false;
                        }
                    } else {
                        isMore = false;
                    }
                    if (bean != null && bean.getData() != null) {
                        list.addAll(bean.getData());
                    }
                    // Called even when no data came back, so a refresh that returns nothing shows
                    // an empty list.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // The spinner is stopped and scrolling may fetch again; isRefreshing keeps its
                // value.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.log("获取首页数据异常" + errorMsg);
            }
        });
    }

    /**
     * 列表点击事件
     */
    private OnRecyclerViewItemClickListener listItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {
            // position indexes the same list the adapter shows, so it maps straight to the tapped
            // bean.
            SpecialDetialActivity.launch(getActivity(),list.get(position).getIsspecial(),
                    list.get(position).getId(), list.get(position).getSid(), list.get(position).getImage(),
                    list.get(position).getName(),list.get(position).getIntroduction());
        }
    };
}
