/*
 * Shows the user's pre-order list as a paged, pull-to-refresh list and opens an article detail
 * screen when a row is tapped. It works like BuyFragment but uses its own layout ids and the
 * getPreorderList request. initView attaches the adapter to the field list, triggers a first load
 * through the refresh path, and watches scrolling to fetch further pages. In getListData's
 * callback, isRefreshing decides whether rows are replaced, currentPage and isMore move through
 * the pages, and isLoading keeps scroll events from sending overlapping requests.
 */
package com.lanrinix.lovetoy.store;

import android.support.v4.widget.SwipeRefreshLayout;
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

/**
 * Description:预购列表<br>
 */

public class PreorderFragment extends BaseFragment{

    public static PreorderFragment newInstance(){
        return new PreorderFragment();
    }

    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerView;
    private PreorderAdapter mAdapter;

    /**
     * True while the first load or a refresh runs, so scroll events meanwhile send nothing.
     */
    private boolean isLoading = true;
    private int currentPage = 1;
    /**
     * Rows per request; a response with fewer rows is treated as the last page.
     */
    private int pageSize = 10;
    private boolean isRefreshing = false;
    private boolean isMore = true;
    /**
     * The same instance the adapter holds; rows are cleared and appended in place, never replaced
     * by a new list.
     */
    private List<PreorderBean> list = new ArrayList<>();

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.preorder_layout;
    }

    @Override
    protected void getBundleArgument(){

    }

    @Override
    protected void initView(View rootView){
        mSwipe = (SwipeRefreshLayout) rootView.findViewById(R.id.preorder_swipe);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.preorder_recycler_list);

        RecycleViewDivider divider = new RecycleViewDivider(getActivity(),LinearLayoutManager.HORIZONTAL, 12, R.color.common_list_item_line_color,0);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(divider);
        // Item clicks go to listItemClickListener, which is already assigned because field
        // initializers run during construction; no long-click listener is given.
        mAdapter = new PreorderAdapter(getActivity(),list,R.layout.article_item_layout,listItemClickListener,null);
        mRecyclerView.setAdapter(mAdapter);

        // Runs after the view is attached so the refresh spinner can be shown for the first load.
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
                // Restarting at page 1 with isRefreshing set makes the next success clear the old
                // rows before adding the new ones.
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
                int lastItemPosition = manager.findLastVisibleItemPosition();
                int currentItemNum = manager.getItemCount();
                if (!isLoading) {
                    // Fetches early when within three rows of the end: with 10 rows and position 7
                    // last visible, 10 >= 10 triggers a request.
                    lastItemPosition = lastItemPosition + 3;
                    if (lastItemPosition >= currentItemNum) {
                        // 当前可见条目是最后一条 -- 获取更多数据
                        if (isMore){
                            getListData();
                            // Set after the call so scrolling starts no other request until
                            // onSuccess resets it.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    /**
     * 获取预购列表
     * */
    private void getListData(){
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getPreorderList(UserInfoUtils.getUserId(),currentPage,pageSize,new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                // A page requested before a refresh reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                mSwipe.setRefreshing(false);
                isLoading = false;
                // Clearing here, not when the refresh starts, keeps the old rows on screen until
                // fresh data arrives.
                if (isRefreshing && list != null){
                    list.clear();
                    isRefreshing = false;
                }
                if (!TextUtils.isEmpty(response)){
                    PreorderRootBean bean = JsonUtils.getJsonObject(response, PreorderRootBean.class);
                    if (bean != null && bean.getData() != null && bean.getData().size() > 0 ){
                        // For example, 10 rows raise currentPage from 1 to 2 and keep paging on,
                        // while 6 rows set isMore false and leave the page where it is.
                        if (bean.getData().size() >= pageSize){
                            isMore = true;
                            currentPage ++;
                        }else{
                            isMore = false;
                        }
                    }else{
                        isMore = false;
                    }
                    // Rows are appended even for a short last page.
                    if (bean != null && bean.getData() != null){
                        list.addAll(bean.getData());
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String reason) {
                // The spinner is reset and scrolling may fetch again; the list keeps its rows.
                mSwipe.setRefreshing(false);
                isLoading = false;
                LogUtils.log("获取首页数据异常" + reason);
            }
        });
    }

    private OnRecyclerViewItemClickListener listItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View v, int position) {
            // Reads the row at position from list, which the adapter also displays.
            ArticleDetailActivity.launch(getActivity(),
                    list.get(position).getUrl(),
                    list.get(position).getAid(),
                    list.get(position).getAtid(),
                    list.get(position).getComment(),
                    list.get(position).getTitle(),
                    list.get(position).getPic(),
                    list.get(position).getBuyurl(),
                    list.get(position).getPraise());
        }
    };
}
