/*
 * Shows brand search results for the query passed under the "key" extra in a three-column grid,
 * loading pages from the server. Both pull-to-refresh and the first posted load reset to page one
 * and mark the list for replacement. Scrolling near the end requests the next page while isMore
 * holds. The callback in getBrandListData updates the shared flags: it clears the list on a
 * refresh, decides from the page size whether more pages exist, and re-enables paging by clearing
 * isLoading.
 */
package com.lanrinix.lovetoy.search;

import android.content.Context;
import android.content.Intent;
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
import com.lanrinix.lovetoy.brand.BrandAdapter;
import com.lanrinix.lovetoy.brand.BrandDetailActivity;
import com.lanrinix.lovetoy.brand.BrandTypeListBean;
import com.lanrinix.lovetoy.brand.BrandTypeListRootBean;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;
import com.lanrinix.lovetoy.common.widget.GridDivider;

import java.util.ArrayList;
import java.util.List;

public class SearchBrandResultActivity extends BaseActivity {
    private SwipeRefreshLayout brandSwipe;
    private RecyclerView mRecyclerView;
    private ImageView closeImg;
    private LinearLayout brandSearch;
    private BrandAdapter mAdapter;

    private List<BrandTypeListBean> list = new ArrayList<>();

    private String searchKey;

    public static void launch(Context context,String inputKey){
        Intent intent = new Intent(context,SearchBrandResultActivity.class);
        intent.putExtra("key",inputKey);
        context.startActivity(intent);
    }

    /**
     * Next page to request; reset to 1 on refresh and advanced only after a full page arrives.
     */
    private int currentPage = 1;
    /**
     * A response with at least this many items is taken to mean another page may exist.
     */
    private int pageSize = 35;
    /**
     * Set before a refresh request so that the next successful response replaces the list instead
     * of appending to it.
     */
    private boolean isRefreshing = false;
    private boolean isMore = true;
    /**
     * Starts true so scrolling cannot request another page before the first response arrives; the
     * success callback clears it.
     */
    private boolean isLoading = true;//是否是加载更多状态
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_layout);
        searchKey = getIntent().getStringExtra("key");
        setMiddleTitle("搜索结果");
        setRightMoreVisible(false);
        setStatusBarStyle(true);
        initView();
    }

    private void initView() {
        brandSearch = (LinearLayout)findViewById(R.id.brand_search_layout);
        mRecyclerView = (RecyclerView)findViewById(R.id.brand_type_list);
        brandSwipe = (SwipeRefreshLayout) findViewById(R.id.brand_type_swipe);
        closeImg= (ImageView)findViewById(R.id.brand_page_back_img);

        // The search bar from the shared brand layout is hidden on this results screen.
        brandSearch.setVisibility(View.GONE);
        // Routes taps to this activity's onClick, which first defers to the base class.
        closeImg.setOnClickListener(this);

        final GridLayoutManager manager = new GridLayoutManager(this,3);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);//disable scroll with parent nested scroller；
        mRecyclerView.addItemDecoration(new GridDivider(this,20,getResources().getColor(R.color.white)));
        mAdapter = new BrandAdapter(this, list, R.layout.brand_type_list_item_layout,mItemClickListener,null);
        mRecyclerView.setAdapter(mAdapter);
        // Posted so the spinner and the first load start only after onCreate has returned and the
        // layout is attached.
        brandSwipe.post(new Runnable() {
            @Override
            public void run() {
                brandSwipe.setRefreshing(true);
                isRefreshing = true;
                currentPage = 1;

                getBrandListData();
            }
        });
        brandSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                brandSwipe.setRefreshing(true);
                isRefreshing =true;
                isLoading = true;
                currentPage =1;
                getBrandListData();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisiblePosition = manager.findLastVisibleItemPosition();//获得当前显示最后一个item的位置
                int totalItemCount = manager.getItemCount();//总共item个数

                if(!isLoading){
                    // Fires when the last visible cell is within three of the end. With 35 items
                    // loaded, reaching index 32 gives 32+3 >= 35 and loads page 2. isLoading is
                    // set right after the request, so further scroll events send no duplicate
                    // request before the response clears it.
                    if(lastVisiblePosition+3 >= totalItemCount) {
                        if(isMore) {
                            getBrandListData();
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private  OnRecyclerViewItemClickListener mItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {
            // The adapter was given this same list, so position indexes it directly.
            BrandDetailActivity.launch(SearchBrandResultActivity.this,list.get(position).getId()
                    ,list.get(position).getImage(),list.get(position).getName(),list.get(position).getIntroduction());
        }
    };
    private void getBrandListData(){
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getBrandSearchResultList(searchKey,currentPage, pageSize, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // A page requested before a refresh reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                brandSwipe.setRefreshing(false);
                isLoading =false;
                if(!TextUtils.isEmpty(result)) {
                    LogUtils.log(result);
                    // The list is cleared only here, once the reply has arrived, so old results
                    // stay visible while a refresh is in flight.
                    if (isRefreshing && list != null) {
                        list.clear();
                        isRefreshing = false;
                    }
                    if (!TextUtils.isEmpty(result)) {
                        BrandTypeListRootBean mRoot = JsonUtils.getJsonObject(result, BrandTypeListRootBean.class);
                        if (mRoot != null && mRoot.getData() != null && mRoot.getData().size() > 0) {
                            // With pageSize 35, a reply of 35 items advances currentPage and keeps
                            // paging on. A reply of 20 sets isMore to false, so the scroll
                            // listener stops asking, as does an empty reply.
                            if(mRoot.getData().size() >= pageSize) {
                                isMore = true;
                                currentPage++;
                            }else{
                                isMore =false;
                            }
                        }else{
                            isMore = false;
                        }
                        // Items are appended; on a refresh the list was emptied just above, so
                        // this rebuilds it from page one.
                        if (mRoot != null && mRoot.getData() != null) {
                            list.addAll(mRoot.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFail(String error) {
                // Failure stops the spinner and lets scrolling fetch again; the list is left as it
                // was.
                brandSwipe.setRefreshing(false);
                isLoading = false;
                LogUtils.log("搜索品牌页面数据异常"+error);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.brand_page_back_img:
                finish();
                break;
        }
    }
}
