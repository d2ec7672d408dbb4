/*
 * Shows the home activity list: a pull-to-refresh RecyclerView filled page by page through
 * HttpRequestFuncUtils and bound by a HomeListAdapter whose row 0 is an empty head view. The first
 * load is posted to the refresh layout, pull-to-refresh restarts at page 1, and scrolling near the
 * end asks for the next page. The scroll listener and the network callback share isLoading,
 * isRefreshing, isMore and currentPage. Together these decide whether a request may start, whether
 * the list is cleared and whether paging has ended. Scroll deltas go out through
 * ListScrollListener and can be applied back through setRecyclerScroll.
 */
package com.lanrinix.lovetoy.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends BaseFragment {


    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private LinearLayoutManager manager;
    private HomeListAdapter mAdapter;

    /**
     * Blocks scroll-triggered paging while true; it starts true so no further page is asked for
     * until the first load answers.
     */
    private boolean isLoading = true;
    /**
     * Set when page 1 is requested by a refresh; the next successful response clears the list
     * before appending and resets it.
     */
    private boolean isRefreshing = false;
    /**
     * Turns false once a page comes back short or empty, stopping scroll paging until a later
     * response returns a full page.
     */
    private boolean isMore = true;

    /**
     * Page number sent with the next request, starting at 1; it advances only after a full page
     * arrives.
     */
    private int currentPage = 1;
    /**
     * Sent as the page size and also the count a page must reach for more pages to be expected.
     */
    private int pageSize = 10;

    /**
     * The adapter is given this same list, so clearing or adding here and then notifying the
     * adapter changes the rows shown.
     */
    private List<HomeActivityListBean> list = new ArrayList<>();

    private ListScrollListener listener;

    /**
     * Scrolls the list vertically by dy pixels; initView must have run first, since mRecyclerView
     * is set there.
     */
    public void setRecyclerScroll(int dy){
        LogUtils.log("ac_setRecyclerScroll : " + dy );
        mRecyclerView.scrollBy(0,dy);
    }

    public interface ListScrollListener {
        void scroll(int dy);
    }

    public static ActivityFragment newInstance() {
        return new ActivityFragment();
    }

    public void setOnListScrollListener(ListScrollListener listener){
        this.listener = listener;
    }

    /**
     * Does nothing before initView has created the list.
     */
    public void scrollToTop(){
        if(mRecyclerView != null){
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    protected void getBundleArgument() {

    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_activity_layout;
    }

    @Override
    protected void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_activity_swipe);
        // The refresh spinner settles 300 pixels from the top, without scaling.
        swipeRefreshLayout.setProgressViewEndTarget(false,300);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.home_activity_list);
        manager = new LinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        //fixed item view
        mRecyclerView.setHasFixedSize(true);
        //嵌套滑动冲突
        mRecyclerView.setNestedScrollingEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The list is passed as parent only for layout params; false keeps the view unattached so
        // the adapter can place it as the header row.
        View headView = inflater.inflate(R.layout.home_empty_head_layout,mRecyclerView,false);

        mAdapter = new HomeListAdapter(getActivity(),list,R.layout.home_activity_list_item_layout,mItemClickListener,null);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setHeadView(headView);

    }

    @Override
    protected void setListener() {
        // Runs once the layout is attached, so the spinner shows for the first load of page 1;
        // isLoading is still true from its initial value.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                isRefreshing = true;
                currentPage = 1;
                getHomeActivityFragmentData();

            }
        });
        // Resets to page 1 and raises isLoading so scroll paging cannot run alongside the refresh;
        // old rows stay until the response clears them.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                isRefreshing = true;
                isLoading = true;
                currentPage = 1;
                getHomeActivityFragmentData();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Every scroll delta is forwarded first, even while a load is in flight.
                if(listener != null){
                    listener.scroll(dy);
                }
                int lastPosition = manager.findLastVisibleItemPosition();
                int itemCount = manager.getItemCount();
                if(isLoading){
                    return;
                }

                // Example: with 11 rows counted by the layout manager, a last visible position of
                // 8 gives 8 + 3 = 11 >= 11, so the next page is requested.
                if(lastPosition + 3 >= itemCount && isMore){
                    getHomeActivityFragmentData();
                    // Set after the request call; it is cleared when the response or a failure
                    // arrives.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Row 0 is the head view, so the clicked position minus one indexes list; that entry's fields
     * are all passed to the article detail screen.
     */
    private OnRecyclerViewItemClickListener mItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {

            ArticleDetailActivity.launch(getActivity(),
                    list.get(position-1).getUrl(),
                    list.get(position-1).getAid(),
                    list.get(position-1).getAtid(),
                    list.get(position-1).getComment(),
                    list.get(position-1).getTitle(),
                    list.get(position-1).getPic(),
                    list.get(position-1).getBuyurl(),
                    list.get(position-1).getPraise());

        }
    };

    /**
     * 获取数据
     */
    private void getHomeActivityFragmentData() {
        // Captures the requested page so the callback can tell whether a refresh has since reset
        // currentPage.
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getHomeActivityData(UserInfoUtils.getUserId(),
                currentPage, pageSize, new RequestCallBack() {
                    @Override
                    public void onSuccess(String responseStr) {
                        // A page requested before a refresh reset currentPage is dropped.
                        if(page != currentPage){
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        isLoading = false;

                        // The list is cleared only when the refreshed page arrives, so old rows
                        // remain visible during a refresh.
                        if(isRefreshing && list != null){
                            list.clear();
                            isRefreshing = false;
                        }

                        // An empty response adds nothing and leaves currentPage and isMore
                        // unchanged, though a pending refresh has already cleared the list above.
                        if(!TextUtils.isEmpty(responseStr)){
                            HomeActivityRootBean rootBean = JsonUtils.getJsonObject(responseStr,HomeActivityRootBean.class);
                            if(rootBean != null && rootBean.getData() != null && rootBean.getData().size() > 0){
                                // A full page means more may follow, so the next request asks for
                                // currentPage+1; a short or empty page leaves currentPage
                                // unchanged and ends paging.
                                if(rootBean.getData().size() >= pageSize){
                                    // Example: page 1 returns 10 items, so currentPage becomes 2;
                                    // if page 2 then returns 4, they are appended and isMore turns
                                    // false with currentPage still 2.
                                    isMore = true;
                                    currentPage++;
                                }else {
                                    isMore = false;
                                }

                            }else {
                                // A null root, null data or empty data also ends paging.
                                isMore = false;
                            }

                            if(rootBean != null && rootBean.getData() != null){
                                list.addAll(rootBean.getData());
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String message) {
                        // currentPage is left as it was, so the next trigger asks for the same
                        // page again; isRefreshing stays set, so the next success still clears the
                        // list.
                        swipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        LogUtils.log("获取首页活动列表数据异常" + message);
                    }
                });
    }


}
