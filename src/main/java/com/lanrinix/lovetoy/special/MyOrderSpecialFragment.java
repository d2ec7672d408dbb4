/*
 * Lists the current user's ordered columns from getMyOrderSpecialList, with pull-to-refresh and
 * page-by-page loading on scroll. initView wires the RecyclerView, adapter and listeners, then
 * posts the first page-1 request. Refresh and scroll both call getListData, and they share
 * currentPage, isLoading, isRefreshing, isMore and list with its callback. A row tap forwards the
 * row's fields to SpecialDetialActivity.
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

public class MyOrderSpecialFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * True while the first request or a refresh is in flight, so scrolling cannot start a second
     * request meanwhile.
     */
    private boolean isLoading = true;
    /**
     * Next page to fetch: refresh sets it to 1, and it only grows after a page with at least
     * pageSize rows.
     */
    private int currentPage = 1;//当前页面
    private int pageSize = 10;//列表行数
    /**
     * Tells the success callback to clear the list before appending, turning that response into a
     * replacement.
     */
    private boolean isRefreshing = false;
    /**
     * Once false, the scroll listener stops asking for pages; it becomes true again only when a
     * full page arrives.
     */
    private boolean isMore = true;

    private SpecialListAdapter mAdapter;
    /**
     * Shared with the adapter and the click listener; fetched pages are added to it in place
     * before notifyDataSetChanged.
     */
    private List<SpecialListBean> list = new ArrayList<>();

    public static MyOrderSpecialFragment newInstance() {
        return new MyOrderSpecialFragment();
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

        // Posting waits until the view is attached before showing the spinner and making the first
        // page-1 request.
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
                // Example: with 20 rows, last visible index 17 gives 17 + 3 >= 20, so loading
                // starts while three rows remain below.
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
                        // Raised after the call so that repeated onScrolled events do not send
                        // duplicate requests before the response arrives.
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
        HttpRequestFuncUtils.getInstance().getMyOrderSpecialList(UserInfoUtils.getUserId(), currentPage, pageSize, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                // A page requested before a refresh reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // Reset on every success, which lets a later scroll near the end fetch again.
                isLoading = false;
                // Clearing waits for the response, so the previous rows remain visible until the
                // new first page replaces them.
                if (isRefreshing) {
                    if (list != null) {
                        list.clear();
                        isRefreshing = false;
                    }
                }
                if (!TextUtils.isEmpty(response)) {
                    SpecialListRootBean bean = JsonUtils.getJsonObject(response, SpecialListRootBean.class);
                    if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                        // For example, with pageSize 10, receiving 10 rows on page 2 sets
                        // currentPage to 3, while receiving 4 rows sets isMore false, as does an
                        // empty or null data list.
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
                    // Runs whenever the response text is non-empty, even with null data, so a
                    // cleared list is redrawn as empty.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Failure hides the spinner and lets scrolling fetch again; isRefreshing stays.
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
            // The adapter position indexes this same list, so the tapped row's bean supplies every
            // argument.
            SpecialDetialActivity.launch(getActivity(),list.get(position).getIsspecial(),
                    list.get(position).getId(), list.get(position).getSid(), list.get(position).getImage(),
                    list.get(position).getName(),list.get(position).getIntroduction());
        }
    };
}
