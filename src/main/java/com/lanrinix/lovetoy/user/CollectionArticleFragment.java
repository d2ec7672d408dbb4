/*
 * Lists the articles collected by the user whose id UserInfoUtils returns, one page at a time, and
 * opens an article's detail screen on tap. Each resume starts over from page 1, and the scroll
 * listener asks for the next page as the user nears the end of the list. Both paths call
 * getMyListData, whose callback either replaces or extends the shared list and then refreshes the
 * adapter. The isLoading, isMore, isRefresh and currentPage fields link the two paths: they decide
 * whether a request may start and whether a reply replaces or appends.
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

public class CollectionArticleFragment extends BaseFragment{

    private RecyclerView mRecyclerView;
    private MyListAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter in initView, so changing it and then calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    private List<MyListItemBean> list = new ArrayList<>();
    /**
     * Starts true so scroll events before the first reply cannot start a second request.
     */
    private boolean isLoading = true;
    /**
     * Becomes false once a reply brings fewer than pageSize items; the scroll listener then stops
     * asking for pages.
     */
    private boolean isMore = true;
    /**
     * When true, the next successful non-empty reply clears the list before adding, so a reload
     * replaces the old rows instead of appending to them.
     */
    private boolean isRefresh = true;
    /**
     * Page number for the next request; it only moves forward after a full page arrives.
     */
    private int currentPage = 1; //默认为1
    private int pageSize = 10; //每页请求10条数据
    private LinearLayoutManager manager;

    public static CollectionArticleFragment newInstance() {
        CollectionArticleFragment fragment = new CollectionArticleFragment();
        Bundle args = new Bundle();
        // The bundle is empty; getBundleArgument reads nothing from it.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every resume fetches the list again from page 1.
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
        // The adapter gets no long-click listener, only the tap listener that opens the article.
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
                // Worked example: with 10 rows loaded and the last visible row at position 7, 7 +
                // 3 = 10 >= 10, so the next page is requested while three rows are still left to
                // scroll.
                if (!isLoading) {
                    //判断是否要加载更多，并且是否正在加载。
                    int currentLastItem = lastVisibleItem + 3;
                    if (currentLastItem >= totalCount) {
                        if (isMore) {
                            // Cleared so the reply is appended to the rows already shown.
                            isRefresh = false;
                            getMyListData();
                            // Set right after the call so further scroll events do nothing until
                            // onSuccess or onFail clears the flag.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取我的收藏文章数据
     */
    private void getMyListData() {

        // The page number is captured now so the callback can compare it with currentPage, which
        // onResume may have reset in the meantime.
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getMyCollectArticleList(UserInfoUtils.getUserId(), currentPage, pageSize, new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                // A page requested before a resume reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                isLoading = false;
                // An empty reply only clears isLoading; the list, isMore and isRefresh stay as
                // they were.
                if (!TextUtils.isEmpty( data )) {
                    if (isRefresh) {
                        list.clear();
                        isRefresh = false;
                    }

                    MyListItemRootBean vo = JsonUtils.getJsonObject( data, MyListItemRootBean.class);
                    // An empty or missing data array ends paging and leaves currentPage alone.
                    if (vo != null && vo.getData() != null && vo.getData().size() > 0) {
                        // With pageSize 10, a reply of 10 items moves currentPage to 2 and keeps
                        // paging on, while a reply of 4 items is shown but ends paging.
                        if (vo.getData().size() >= pageSize) {
                            isMore = true;
                            currentPage += 1;//数据还有更多
                        } else {
                            isMore = false;//数据请求完成，没有新的数据，加载最后一页
                        }
                    } else {
                        isMore = false;
                    }
                    // Items are appended even when the page was short, so the last partial page is
                    // still shown.
                    if (vo != null && vo.getData() != null) {
                        list.addAll(vo.getData());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String fail) {
                // currentPage is left unchanged, so the next scroll near the end asks for the same
                // page again.
                isLoading = false;
                LogUtils.log("获取首页数据异常" + fail);
            }
        });
    }

    private OnRecyclerViewItemClickListener listItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {
            // The position indexes the shared list directly, so it must match the adapter's rows,
            // which come from that same list.
            ArticleDetailActivity.launch(CollectionArticleFragment.this.getActivity(), list.get(position).getUrl(), list.get(position).getAid(),
                    list.get(position).getAtid(), list.get(position).getComment(), list.get(position).getTitle(), list.get(position).getPic(),
                    list.get(position).getBuyurl(), list.get(position).getPraise());
        }
    };
}
