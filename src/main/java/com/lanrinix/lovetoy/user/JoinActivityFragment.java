/*
 * Lists the activities the user from UserInfoUtils has booked or joined, one page at a time, and
 * opens the detail screen of a tapped item. Each resume reloads from page 1, and the scroll
 * listener asks for the next page as the user nears the end. Both paths go through getMyListData,
 * whose callback clears or extends the list shared with the adapter. The isLoading, isMore,
 * isRefresh and currentPage fields decide whether a request may start, whether more pages are
 * expected and whether a reply replaces or appends.
 */
package com.lanrinix.lovetoy.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.ArticleDetailActivity;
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

public class JoinActivityFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private MyListAdapter mAdapter;
    /**
     * The adapter is built on this same list object, so it shows whatever the callback adds here
     * after notifyDataSetChanged.
     */
    private List<MyListItemBean> list = new ArrayList<>();
    /**
     * True at start so the scroll listener stays idle until the first reply arrives.
     */
    private boolean isLoading = true;
    /**
     * Turned off by a short or empty page; after that, scrolling no longer starts requests.
     */
    private boolean isMore = true;
    private int currentPage = 1; //默认为1
    private int pageSize = 10; //每页请求10条数据
    private LinearLayoutManager manager;
    /**
     * Unlike the refresh flag in the collection fragment, this one is not cleared after clearing
     * the list; it goes false only when the scroll listener requests a next page.
     */
    private boolean isRefresh = true;

    public static JoinActivityFragment newInstance() {
        JoinActivityFragment fragment = new JoinActivityFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each resume fetches the list again from page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        currentPage = 1;
        isRefresh = true;
        isLoading = true;
        getMyListData();
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.user_center_article_list_layout;
    }

    @Override
    protected void getBundleArgument() {

    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (RecyclerView)view.findViewById(R.id.my_list);
        RecycleViewDivider divider = new RecycleViewDivider(this.getActivity(), LinearLayoutManager.HORIZONTAL, 12, R.color.common_list_item_line_color, 0);
        manager = new LinearLayoutManager(this.getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(divider);
        // The long-click listener is null, so a long press on a row has no effect of its own.
        mAdapter = new MyListAdapter(this.getActivity(), list, R.layout.article_item_layout, listItemClickListener, null);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int totalCount = manager.getItemCount();
                // Worked example: with 20 rows loaded and row 17 the last visible, 17 + 3 = 20 >=
                // 20, so page 3 is requested if isMore is true.
                if (!isLoading) {
                    //判断是否要加载更多，并且是否正在加载。
                    int currentLastItem = lastVisibleItem + 3;
                    if (currentLastItem >= totalCount) {
                        if (isMore) {
                            isRefresh = false;
                            getMyListData();
                            // Blocks repeat requests until onSuccess or onFail runs.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    /**
     *  获取用户的预约或者参与活动列表
     */
    private void getMyListData() {

        // Captured for the stale-reply check in onSuccess, since onResume can reset currentPage
        // while this request is still running.
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getMyJoinAcList(UserInfoUtils.getUserId(), currentPage, pageSize, new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                // A page requested before a resume reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                isLoading = false;
                // An empty string reply only clears isLoading, so the previous rows stay on
                // screen.
                if (!TextUtils.isEmpty(data)) {

                    if (isRefresh) {
                        // A refresh discards the old rows so that page 1 replaces them instead of
                        // being added after them.
                        list.clear();
                    }
                    MyListItemRootBean vo = JsonUtils.getJsonObject(data, MyListItemRootBean.class);
                    // A reply with no items ends paging and leaves currentPage as it was.
                    if (vo != null && vo.getData() != null && vo.getData().size() > 0) {
                        // A full page of 10 makes currentPage 2, and 3 after another full page;
                        // anything shorter leaves currentPage as it is and stops paging.
                        if (vo.getData().size() >= pageSize) {
                            isMore = true;
                            currentPage += 1;//数据还有更多
                        } else {
                            isMore = false;//数据请求完成，没有新的数据，加载最后一页
                        }
                    } else {
                        isMore = false;
                    }
                    if (vo != null && vo.getData() != null) {
                        list.addAll(vo.getData());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String fail) {
                // Clearing the flag lets a later scroll near the end retry the same page, because
                // currentPage did not move.
                isLoading = false;
                LogUtils.log("获取首页数据异常" + fail);
            }
        });
    }

    private OnRecyclerViewItemClickListener listItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {
            // Each field is read from the row at the tapped position in the shared list.
            ArticleDetailActivity.launch(JoinActivityFragment.this.getActivity(), list.get(position).getUrl(), list.get(position).getAid(),
                    list.get(position).getAtid(), list.get(position).getComment(), list.get(position).getTitle(), list.get(position).getPic(),
                    list.get(position).getBuyurl(), list.get(position).getPraise());
        }
    };
}
