/*
 * Shows the signed-in user's comments as a paged list with pull-to-refresh and load-more on
 * scroll. On first layout and on every swipe it resets to page 1 and sets isRefreshing, so the
 * next successful response replaces the rows instead of adding to them. Scrolling near the end
 * asks for the next page. The request callback fills the list that the adapter reads, and
 * sets currentPage and isMore from how many rows came back. Tapping a row opens the comment screen
 * for that row's aid.
 */
package com.lanrinix.lovetoy.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.CommentListActivity;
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

public class MyCommentListFragment extends BaseFragment{
    /**
     * Starts true so the scroll listener cannot start a load-more before the first response
     * arrives; onSuccess sets it false.
     */
    private boolean isLoading = true;
    /**
     * The 1-based page the next request asks for. A refresh resets it to 1, and only a full page
     * of results moves it forward.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private boolean isRefreshing = false;
    /**
     * Set false when a non-empty page has fewer than pageSize rows, which stops the scroll
     * listener from loading; only a later full page sets it true again.
     */
    private boolean isMore = true;
    private RecyclerView mRecyclerView;
    /**
     * The adapter holds this same list object, so the callback changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<MyCommentListBean> list = new ArrayList<MyCommentListBean>();
    private MyCommentListAdapter mAdapter;
    private OnRecyclerViewItemClickListener listItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {
            // The position indexes this list directly, which works because the adapter shows the
            // rows in list order.
            CommentListActivity.launch(getActivity(), list.get(position).getAid());
        }
    };
    private LinearLayoutManager manager;
    private SwipeRefreshLayout mSwipe;

    public static MyCommentListFragment newInstance(){
        return new MyCommentListFragment();
    }

    @Override
    protected void getBundleArgument() {

    }
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.my_comment_list_layout;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (RecyclerView)view.findViewById(R.id.my_comment_list);
        mSwipe = (SwipeRefreshLayout)view.findViewById(R.id.my_comment_swipe);

        RecycleViewDivider divider = new RecycleViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, 2, R.color.common_list_item_line_color, 0);
        manager = new LinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(divider);
        mAdapter = new MyCommentListAdapter(getActivity(),list,R.layout.my_comment_list_item_layout,listItemClickListener,null);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        // post waits until the layout is attached, so the spinner can show for the first load; it
        // does the same reset as a manual refresh.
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
                int lastVisibleItemPostion = manager.findLastVisibleItemPosition();
                int totalItem = manager.getItemCount();
                // Example: with 10 rows loaded and the last visible position at 7, 7+3 >= 10
                // starts a load. Setting isLoading right after blocks repeat requests from more
                // scroll events until a reply or a failure arrives.
                if(!isLoading && (lastVisibleItemPostion+3) >= totalItem && isMore){
                    getListData();
                    isLoading = true;
                }
            }
        });
    }

    private void getListData(){
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getMessageCommentList(UserInfoUtils.getUserId(), currentPage
                , pageSize, new RequestCallBack() {
                    @Override
                    public void onSuccess(String res) {
                        // A page requested before a refresh reset currentPage is dropped.
                        if(page != currentPage) {
                            return;
                        }
                        mSwipe.setRefreshing(false);
                        isLoading = false;

                        // Old rows are cleared only when new data arrives, so the previous list
                        // stays on screen during the refresh.
                        if(isRefreshing && list != null) {
                            list.clear();
                            isRefreshing = false;
                        }

                        if(!TextUtils.isEmpty(res)) {
                            MyCommentListRootBean rootBean = JsonUtils.getJsonObject(res, MyCommentListRootBean.class);
                            if (rootBean != null && rootBean.getData() != null && rootBean.getData().size() > 0) {
                                // With pageSize 10: 10 rows moves currentPage forward and keeps
                                // isMore true; 4 rows sets isMore false and leaves currentPage as
                                // it is, as does an empty page.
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
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String error) {
                        // On failure this hides the spinner, lets scrolling load again and logs;
                        // isRefreshing and currentPage keep their values.
                        mSwipe.setRefreshing(false);
                        isLoading = false;
                        LogUtils.log("获取首页数据异常" + error);
                    }
                });
    }
}
