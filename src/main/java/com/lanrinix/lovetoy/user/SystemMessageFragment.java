/*
 * Shows the system message list as a paged, pull-to-refresh RecyclerView whose rows open a detail
 * screen with that row's URL. setListener starts a first load once the layout is ready and again
 * on every swipe, each time resetting to page 1 and raising isRefreshing. With isRefreshing set,
 * the next successful response clears the shared list before appending. The scroll listener asks
 * for the following page when the last rows come into view. getListData is the only fetch path,
 * and its callback updates the isLoading, isMore and currentPage flags that gate further requests.
 */
package com.lanrinix.lovetoy.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseFragment;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.SharedPreferencesUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private MySystemListAdapter mAdapter;
    private LinearLayoutManager manager;
    private SwipeRefreshLayout mSwipe;

    /**
     * Starts true so the scroll listener cannot request a page before the first response's
     * callback clears it.
     */
    private boolean isLoading = true;
    /**
     * The page the next request fetches; it is reset to 1 by a refresh and advanced only after a
     * full page arrives.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private boolean isRefreshing = false;
    private boolean isMore = true;
    /**
     * The adapter is built over this same instance, so the list is cleared and appended in place
     * and then followed by notifyDataSetChanged, never replaced.
     */
    private List<MySystemListBean> list = new ArrayList<>();
    private OnRecyclerViewItemClickListener listItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View v, int position) {
            // The click position indexes this list directly, which matches the adapter rows
            // because the adapter shows this same list.
            CommentItemDetailActivity.launch(getActivity(), list.get(position).getUrl());
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SystemMessageFragment.
     */
    public static SystemMessageFragment newInstance() {
        return new SystemMessageFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.system_msg_list_layout;
    }

    @Override
    protected void getBundleArgument() {

    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_sys_list);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.my_sys_swipe);
        manager = new LinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        mAdapter = new MySystemListAdapter(getActivity(),list,R.layout.my_system_list_item_layout,listItemClickListener,null);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * 获取列表数据
     */
    private void getListData() {
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getMessageSystemList(currentPage, pageSize, new RequestCallBack() {
            @Override
            public void onSuccess(String results) {
                // A page requested before a refresh reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                mSwipe.setRefreshing(false);
                isLoading = false;
                // The clear waits for the response so the old rows stay visible while the refresh
                // is running.
                if (isRefreshing && list != null) {
                    list.clear();
                    isRefreshing = false;
                }
                if (!TextUtils.isEmpty(results)) {
                    MySystemListRootBean rootBean  = JsonUtils.getJsonObject(results, MySystemListRootBean.class);
                    if(rootBean != null && rootBean.getData() != null && rootBean.getData().size()>0){
                        // Only page 1's first id is the newest message.
                        if (currentPage == 1) {
                            SharedPreferencesUtils.putString("system_msg_tag",rootBean.getData().get(0).getId());
                        }
                        // With pageSize 10, a page of 10 items keeps isMore true and moves to page
                        // 2, while a page of 7 clears isMore and stops scroll loading, as does an
                        // empty or null page.
                        if(rootBean.getData().size()>=pageSize){
                            isMore = true;
                            currentPage++;
                        }else{
                            isMore = false;
                        }
                    }else{
                        isMore = false;
                    }
                    if (rootBean != null && rootBean.getData() != null) {
                        list.addAll(rootBean.getData());
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String error) {
                mSwipe.setRefreshing(false);
                isLoading = false;
                // The spinner is stopped and scrolling may load again; the list and the page
                // number keep their values.
                LogUtils.log("获取首页数据异常" + error);
            }
        });
    }

    @Override
    protected void setListener() {
        // Posting defers the first load until the view is attached, so the spinner can be shown;
        // it performs the same reset as onRefresh.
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
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                // With 10 items loaded, a last visible index of 7 gives 7 + 3 = 10 >= 10, so the
                // next page loads. Setting isLoading blocks further scroll events from firing
                // duplicate requests until the callback clears it.
                if (!isLoading && (lastVisibleItem + 3) >= totalItemCount && isMore) {
                    getListData();
                    isLoading = true;
                }
            }
        });
    }

}
