/*
 * Shows a paged list of articles the current user has praised and opens an article's detail screen
 * when its row is tapped. Each onResume restarts at page 1 and replaces the list contents. The
 * scroll listener fetches the next page when the user nears the end. Three flags shared between
 * the scroll listener and the network callback drive the paging. isLoading blocks overlapping
 * requests, isMore stops fetching after a short page, and isRefresh decides whether a response
 * replaces the list or is appended to it.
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

public class PraiseArticleFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    /**
     * This list is shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<MyListItemBean> list = new ArrayList<>();
    private MyListAdapter mAdapter;
    private LinearLayoutManager manager;
    /**
     * Starts true so scrolling cannot start a page load before the first onResume request returns.
     */
    private boolean isLoading = true;
    private boolean isMore = true;
    private boolean isRefresh = true;
    /**
     * This is the next page to request, and it moves forward only after a full page arrives.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    public PraiseArticleFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty, and getBundleArgument reads nothing from it.
     */
    public static PraiseArticleFragment newInstance() {
        PraiseArticleFragment fragment = new PraiseArticleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getBundleArgument() {

    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.user_center_article_list_layout;
    }

    @Override
    protected void initView(View container) {

        mRecyclerView = (RecyclerView) container.findViewById(R.id.my_list);
        RecycleViewDivider divider = new RecycleViewDivider(this.getActivity(), LinearLayoutManager.HORIZONTAL, 12, R.color.textcolor07, 0);

        manager = new LinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(divider);
        mAdapter = new MyListAdapter(this.getActivity(), list, R.layout.article_item_layout, listItemClickListener, null);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("fragment_onResume");
        // Resetting to page 1 with isRefresh set makes the response clear the list, so returning
        // to the screen reloads it from the top.
        currentPage = 1;
        isRefresh = true;
        isLoading = true;
        getMyListData();
    }

    @Override
    protected void setListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                int itemCount = manager.getItemCount();
                // While a request is in flight, scroll events are ignored, so a fast fling does
                // not fire duplicate page loads.
                if (isLoading) return;

                // A load starts when the last visible row is within 3 of the end. For example,
                // with 10 rows a last visible index of 7 gives 7 + 3 >= 10, which triggers page 2.
                if (lastVisibleItemPosition + 3 >= itemCount && isMore) {
                    isRefresh = false;
                    getMyListData();
                    // The callback arrives after this line runs, so setting the flag after the
                    // call still blocks further scroll loads until it clears.
                    isLoading = true;
                }
            }
        });
    }

    private OnRecyclerViewItemClickListener listItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {

            // position indexes the same list the adapter shows, so the fields passed belong to the
            // tapped row.
            ArticleDetailActivity.launch(getActivity(), list.get(position).getUrl(),
                    list.get(position).getAid(), list.get(position).getAtid(),
                    list.get(position).getComment(), list.get(position).getTitle(),
                    list.get(position).getPic(), list.get(position).getBuyurl(),
                    list.get(position).getPraise());
        }
    };

    private void getMyListData() {

        // Captures the page that was requested, so the check below can compare it with currentPage
        // after a reset.
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getMyPraiseArticleList(UserInfoUtils.getUserId(), currentPage, pageSize, new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                // A page requested before a resume reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }

                isLoading = false;
                if (isRefresh) {
                    // Clearing happens before the empty-data check, so an empty refresh response
                    // leaves an empty list on screen.
                    list.clear();
                }
                if (!TextUtils.isEmpty(data)) {

                    MyListItemRootBean rootBean = JsonUtils.getJsonObject(data, MyListItemRootBean.class);
                    if (rootBean != null && rootBean.getData() != null && rootBean.getData().size() > 0) {
                        // A full page means more may follow. For example, 10 items move
                        // currentPage from 1 to 2, while 7 items set isMore false and keep the
                        // page where it was.
                        if (rootBean.getData().size() >= pageSize) {
                            currentPage++;
                            isMore = true;
                        }else {
                            isMore = false;
                        }
                    }else {
                        // A missing or empty data array also stops further loads. An empty
                        // response body leaves isMore unchanged.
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
                // On failure the flag is cleared so a later scroll can retry; the list and adapter
                // are left untouched.
                isLoading = false;
                LogUtils.log("获取首页数据异常" + error);
            }
        });
    }
}
