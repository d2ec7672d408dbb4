/*
 * Shows brands in a three-column grid filled page by page from
 * HttpRequestFuncUtils.getBrandTypeList. The activity's list is the same object BrandAdapter
 * reads, so getListData's callback updates the grid by editing that list and calling
 * notifyDataSetChanged. The flags isRefreshing, isLoading and isMore, together with currentPage,
 * coordinate three entry points: the first load posted at start, pull-to-refresh, and the next
 * page requested as the grid nears its bottom. Tapping a brand opens BrandDetailActivity with that
 * brand's fields, and the search bar opens SearchActivity.
 */
package com.lanrinix.lovetoy.brand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.common.widget.GridDivider;
import com.lanrinix.lovetoy.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌activity
 */
public class BrandActivity extends BaseActivity {

    private LinearLayout brandSearch;

    private RecyclerView mRecyclerView;

    private BrandAdapter mAdapter;

    private ImageView closeImg;

    private SwipeRefreshLayout brandSwipe;

    /**
     * Passed to BrandAdapter by reference, so it must stay the same instance; only clear and
     * addAll are used on it.
     */
    private List<BrandTypeListBean> list = new ArrayList<>();

    /**
     * 1-based number of the next page to request; refresh resets it to 1 and a full page advances
     * it.
     */
    private int currentPage = 1;

    /**
     * A response with at least this many items counts as a full page, meaning more may follow.
     */
    private int pageSize = 35;

    private boolean isRefreshing = false;

    private boolean isMore = true;

    /**
     * Starts true so the scroll listener cannot request a page before the first response arrives;
     * each successful response sets it false.
     */
    private boolean isLoading = true;

    private OnRecyclerViewItemClickListener mItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {
            // The adapter has no head view here, so the click position indexes list directly.
            BrandDetailActivity.launch(BrandActivity.this ,
                    list.get(position).getId(),
                    list.get(position).getImage(),
                    list.get(position).getName(),
                    list.get(position).getIntroduction()
                    );
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_layout);
        // Must follow setContentView, which assigns the title views this hides.
        setTitleVisible(false);
        setStatusBarStyle(true);
        initView();
    }

    private void initView() {
        brandSearch = ((LinearLayout) findViewById(R.id.brand_search_layout));
        mRecyclerView = ((RecyclerView) findViewById(R.id.brand_type_list));
        brandSwipe = ((SwipeRefreshLayout) findViewById(R.id.brand_type_swipe));
        closeImg = ((ImageView) findViewById(R.id.brand_page_back_img));
        closeImg.setOnClickListener(this);
        brandSearch.setOnClickListener(this);
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        // 设置智能滚动
        manager.setSmoothScrollbarEnabled(true);
        // 设置自动测量
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new GridDivider(this, 20, getResources().getColor(R.color.white)));
        mAdapter = new BrandAdapter(this, list, R.layout.brand_type_list_item_layout, mItemClickListener, null);
        mRecyclerView.setAdapter(mAdapter);
        // Posted to the swipe layout so the indicator and the first load start once the view is
        // attached and laid out.
        brandSwipe.post(new Runnable() {
            @Override
            public void run() {
                brandSwipe.setRefreshing(true);
                // isRefreshing tells the response handler to clear the old rows before adding page
                // 1.
                isRefreshing = true;
                currentPage = 1;
                getListData();
            }
        });
        brandSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                brandSwipe.setRefreshing(true);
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
                int itemCount = manager.getItemCount();
                // 距离底部不足3项时加载下一页
                if (!isLoading) {
                    // Example: with 35 rows loaded, a last visible position of 32 gives 32 + 3 =
                    // 35 >= 35, so the next page is requested. isLoading is set right after the
                    // call so further scrolling sends no repeat request while the callback is
                    // pending.
                    if ((lastItemPosition + 3) >= itemCount && isMore) {
                        getListData();
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * 分页获取品牌列表
     */
    private void getListData() {
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getBrandTypeList(currentPage, pageSize, new RequestCallBack() {
            @Override
            public void onSuccess(String t) {
                // A page requested before a refresh reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                brandSwipe.setRefreshing(false);
                isLoading = false;
                if (!TextUtils.isEmpty(t)) {
                    // Old rows are cleared only once the new page has arrived, so the grid keeps
                    // its content while a refresh is in progress.
                    if (isRefreshing && list != null) {
                        list.clear();
                        isRefreshing = false;
                    }
                    if (!TextUtils.isEmpty(t)) {
                        BrandTypeListRootBean rootBean = JsonUtils.getJsonObject(t, BrandTypeListRootBean.class);
                        if (rootBean != null && rootBean.getData() != null && rootBean.getData().size() > 0) {
                            // Example with pageSize 35: 35 items advance currentPage and keep
                            // isMore true, while 20 items set isMore false so scrolling stops
                            // requesting. An empty page changes neither.
                            if (rootBean.getData().size() >= pageSize) {
                                isMore = true;
                                currentPage++;
                            } else {
                                isMore = false;
                            }
                        }
                        if (rootBean != null && rootBean.getData() != null) {
                            list.addAll(rootBean.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                brandSwipe.setRefreshing(false);
                isLoading = false;
                LogUtils.log("获取首页数据异常" + errorMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // super.onClick keeps BaseActivity's handling of the left_back button.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.brand_page_back_img:
                finish();
                break;
            case R.id.brand_search_layout:
                SearchActivity.launch(this, 2);
                break;
            default:
        }
    }
}
