/*
 * Shows the user's buy list as a paged, pull-to-refresh list of PreorderBean items and opens an
 * article detail screen when a row is tapped. initView wires the adapter to the shared list,
 * starts a first refresh, and adds a scroll listener that asks for the next page near the end.
 * getListData is the single loader. The flags isRefreshing, isLoading and isMore, together with
 * currentPage, decide whether a response replaces or extends the list and whether more pages are
 * requested. A tap reads the tapped item from the same list and passes its fields to
 * ArticleDetailActivity.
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

public class BuyFragment extends BaseFragment {

    public static BaseFragment newInstance(){
        return new BuyFragment();
    }

    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerView;
    private PreorderAdapter mAdapter;

    /**
     * Starts true so scrolling before the first response cannot start a page request; a refresh
     * raises it too, and a response or a failure sets it false.
     */
    private boolean isLoading = true;
    /**
     * Page number sent to the server, starting at 1; advanced only after a full page arrives.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private boolean isRefreshing = false;
    private boolean isMore = true;
    /**
     * Handed to the adapter and only changed in place with clear and addAll, never reassigned;
     * each change is followed by notifyDataSetChanged.
     */
    private List<PreorderBean> list = new ArrayList<>();

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.buy_layout;
    }

    @Override
    protected void getBundleArgument(){

    }

    @Override
    protected void initView(View rootView){
        mSwipe = (SwipeRefreshLayout) rootView.findViewById(R.id.buy_swipe);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.buy_recycler_list);

        RecycleViewDivider divider = new RecycleViewDivider(getActivity(),LinearLayoutManager.HORIZONTAL, 12, R.color.common_list_item_line_color,0);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(divider);
        // listItemClickListener is already set here because field initializers run when the
        // fragment is constructed, before initView.
        mAdapter = new PreorderAdapter(getActivity(),list,R.layout.article_item_layout,listItemClickListener,null);
        mRecyclerView.setAdapter(mAdapter);

        // Posted so the spinner is turned on after the view is attached; the first load uses the
        // same path as a pull-down refresh.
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
                int lastItemPosition = manager.findLastVisibleItemPosition();
                int currentItemNum = manager.getItemCount();
                if (!isLoading) {
                    // Loads ahead when the last visible row is within three of the end: with 20
                    // rows, last visible position 17 gives 20 >= 20 and triggers a request.
                    lastItemPosition = lastItemPosition + 3;
                    if (lastItemPosition >= currentItemNum) {
                        // 当前可见条目是最后一条 -- 获取更多数据
                        if (isMore){
                            getListData();
                            // Blocks further scroll-triggered requests until onSuccess clears the
                            // flag.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void  setListener(){
    }

    /**
     * 获取购买列表
     * */
    private void getListData(){
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getBuyList(UserInfoUtils.getUserId(),currentPage,pageSize,new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                // A page requested before a refresh reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                mSwipe.setRefreshing(false);
                isLoading = false;
                // On a refresh the old rows are dropped only once a response is in, so they stay
                // visible while the request runs.
                if (isRefreshing && list != null){
                    list.clear();
                    isRefreshing = false;
                }
                if (!TextUtils.isEmpty(response)){
                    PreorderRootBean bean = JsonUtils.getJsonObject(response, PreorderRootBean.class);
                    if (bean != null && bean.getData() != null && bean.getData().size() > 0 ){
                        // A page of pageSize or more rows means another may exist: 10 rows on page
                        // 1 move currentPage to 2, while 4 rows or an empty page stop paging.
                        if (bean.getData().size() >= pageSize){
                            isMore = true;
                            currentPage ++;
                        }else{
                            isMore = false;
                        }
                    }else{
                        isMore = false;
                    }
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
            // position indexes the same list the adapter displays.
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
