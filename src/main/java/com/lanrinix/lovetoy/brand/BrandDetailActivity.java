/*
 * Shows one brand's article list under a header with the brand's cover, name and description.
 * launch packs these values and the brand id into intent extras, and onCreate reads them back.
 * initView then wires a RecyclerView, a header view and the adapter, and starts the first page
 * load through a posted refresh. getListData requests page currentPage of pageSize items; on
 * success it either replaces the list (refresh) or appends to it, and it advances the page only
 * after a full page. The flags isRefreshing, isLoading and isMore are shared by the swipe
 * listener, the scroll listener and that callback, and they decide when the list is cleared and
 * whether another page is fetched.
 */
package com.lanrinix.lovetoy.brand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.ArticleDetailActivity;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.UserInfoUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.common.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class BrandDetailActivity extends BaseActivity {
    /**
     * The extra keys here must match the ones read in onCreate; brandId is the id sent with
     * every list request.
     */
    public static void launch(Context context, String brandId, String headImg, String title, String desc) {
        Intent intent = new Intent(context, BrandDetailActivity.class);
        intent.putExtra("brandId", brandId);
        intent.putExtra("coverImg", headImg);
        intent.putExtra("brandName", title);
        intent.putExtra("brandDesc", desc);
        context.startActivity(intent);
    }

    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerView;

    /**
     * The same list instance is handed to the adapter in initView, so getListData's clear and
     * addAll, followed by notifyDataSetChanged, are what change the rows on screen.
     */
    private List<BrandDetailListItemBean> list = new ArrayList<>();
    private BrandDetailListAdapter mAdapter;
    private LinearLayoutManager manager;

    /**
     * Pages are 1-based: both refresh paths reset this to 1, and onSuccess increments it only
     * after a page of at least pageSize items.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    /**
     * Set by both refresh paths so that the next successful response clears the old rows before
     * adding new ones.
     */
    private boolean isRefreshing = false;
    /**
     * Becomes false once a response returns fewer than pageSize items, which stops
     * scroll-triggered loading until a refresh resets the flow.
     */
    private boolean isMore = true;
    /**
     * Starts true, so scrolling cannot request a page before the first response; onSuccess clears
     * it.
     */
    private boolean isLoading = true;

    private String brandId;
    private String coverImg;
    private String brandName;
    private String brandDesc;

    private OnRecyclerViewItemClickListener mItemClickListener = new
            OnRecyclerViewItemClickListener() {
                @Override
                public void onRecyclerViewItemClick(View view, int position) {
                    // position 0 is the header view
                    ArticleDetailActivity.launch(BrandDetailActivity.this, list.get(position - 1)
                                    .getUrl(),
                            list.get(position - 1).getAid(), list.get(position - 1).getAtid(),
                            list.get(position - 1).getComment(), list.get(position - 1).getTitle(),
                            list.get(position - 1).getPic(), list.get(position - 1).getBuyurl(),
                            list.get(position - 1).getPraise());
                }
            };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_ac_layout);

        setStatusBarStyle(false);
        setTitleVisible(false);

        // getStringExtra returns null for any extra the launching intent did not set, and that
        // null flows into the header and the request.
        brandId = getIntent().getStringExtra("brandId");
        coverImg = getIntent().getStringExtra("coverImg");
        brandName = getIntent().getStringExtra("brandName");
        brandDesc = getIntent().getStringExtra("brandDesc");

        LogUtils.log("brand id : " + brandId);

        initView();
    }

    private void initView() {
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.brand_detail_swipe);
        mRecyclerView = (RecyclerView) findViewById(R.id.brand_detail_list);

        manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,
                12, R.color.common_list_item_line_color, 0);
        mRecyclerView.addItemDecoration(divider);

        // The parent is passed only for layout parameters; with false the view is not attached
        // here, and the adapter's header holder wraps it.
        View mHeaderView = LayoutInflater.from(this).inflate(R.layout
                .brand_ac_header_layout, mRecyclerView, false);
        mAdapter = new BrandDetailListAdapter(this, list, R.layout
                .article_item_layout, mItemClickListener, null);

        // The header reads these values when it binds, so they are supplied before the adapter is
        // attached.
        mAdapter.setHeadParams(coverImg, brandName, brandDesc);

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setHeadView(mHeaderView);

        // Posting delays the first load until the layout has been attached, so the refresh spinner
        // is actually drawn.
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
                // Loading starts three rows before the end; for example, with 20 items (header
                // included), last visible position 17 gives 20 >= 20 and triggers a load.
                int lastItem = manager.findLastVisibleItemPosition() + 3;
                int count = manager.getItemCount();

                if (!isLoading) {
                    if (lastItem >= count) {
                        // 滚动到了底部
                        if (isMore) {
                            getListData();
                            // Keeps later scroll events from requesting the same page again until
                            // onSuccess clears the flag.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private void getListData() {
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getBrandDetialList(UserInfoUtils.getUserId(), brandId,
                currentPage, pageSize
                , new RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // A page requested before a refresh reset currentPage is dropped.
                        if (page != currentPage) {
                            return;
                        }
                        mSwipe.setRefreshing(false);
                        isLoading = false;
                        // Clearing happens inside the callback rather than when the refresh
                        // starts, so the old rows stay visible until new data arrives.
                        if (isRefreshing) {
                            if (list != null) {
                                list.clear();
                                isRefreshing = false;
                            }
                        }

                        if (!TextUtils.isEmpty(result)) {
                            BrandDetailListItemRootBean root = JsonUtils.getJsonObject(result,
                                    BrandDetailListItemRootBean.class);
                            // A full page means more may follow; for example, 10 items with
                            // pageSize 10 sets isMore and moves to page 2, while 7 items sets
                            // isMore false and leaves the page unchanged, as does an empty or missing
                            // data list.
                            if (root != null && root.getData() != null && root.getData().size() > 0) {
                                if (root.getData().size() >= pageSize) {
                                    isMore = true;
                                    currentPage += 1;
                                } else {
                                    isMore = false;
                                }
                            } else {
                                isMore = false;
                            }

                            if (root != null && root.getData() != null) {
                                list.addAll(root.getData());
                            }
                            // This runs even when data is null, so a refresh that returns no data
                            // still shows the cleared list.
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // On failure the spinner stops and scrolling may fetch again; the list
                        // stays as it was.
                        mSwipe.setRefreshing(false);
                        isLoading = false;
                        LogUtils.log("获取首页数据异常" + result);
                    }
                }

        );
    }
}
