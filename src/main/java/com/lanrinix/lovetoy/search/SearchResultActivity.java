/*
 * Shows article search results for the query in the "key" extra as a vertical list, fetched page
 * by page for the current user. A posted first load and pull-to-refresh both reset to page one and
 * mark the list for replacement. Scrolling near the end requests the next page. The response
 * callback replaces or extends the list and updates the paging flags. Tapping a row opens the
 * article detail screen with that row's fields.
 */
package com.lanrinix.lovetoy.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class SearchResultActivity extends BaseActivity {
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerView;
    private SearchResultAdapter searchAdapter;
    private List<SearchResultBean> list = new ArrayList<>();

    private boolean isRefreshing = false;
    /**
     * True until the first response, so the scroll listener cannot request a page early; the
     * success callback clears it.
     */
    private boolean isLoading = true;
    private boolean isMore = true;
    private int currentPage = 1;
    /**
     * A reply with at least ten items is taken to mean more may follow.
     */
    private int pageSize = 10;
    private String searchKey;

    public static void launch(Context context,String inputKey){
        Intent intent = new Intent(context,SearchResultActivity.class);
        intent.putExtra("key",inputKey);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_list_layout);
        setMiddleTitle("搜索结果");
        setRightMoreVisible(false);
        setStatusBarStyle(true);
        initView();
        // Read after initView; this works because the first request is posted and runs only after
        // onCreate returns.
        searchKey = getIntent().getStringExtra("key");
    }

    private void initView() {
        mSwipe = (SwipeRefreshLayout)findViewById(R.id.search_result_swipe);
        mRecyclerView = (RecyclerView)findViewById(R.id.search_result_list);
        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,
                12, R.color.common_list_item_line_color,0);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);//disable scroll with parent nested scroller；
        mRecyclerView.addItemDecoration(divider);
        searchAdapter = new SearchResultAdapter(this, list, R.layout.article_item_layout,listItemClickListener,null);
        mRecyclerView.setAdapter(searchAdapter);
        // Posted so the first load starts after onCreate has returned, by which time searchKey is
        // set.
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
                isRefreshing =true;
                isLoading = true;
                currentPage =1;
                getListData();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisiblePosition = manager.findLastVisibleItemPosition();//获得当前显示最后一个item的位置
                int totalItemCount = manager.getItemCount();//总共item个数

                if(!isLoading){
                    // With 10 rows loaded, reaching row index 7 gives 7+3 >= 10 and requests page
                    // 2. isLoading is set at once, so later scroll events wait for the response.
                    if(lastVisiblePosition+3 >= totalItemCount) {
                        if(isMore) {
                            getListData();
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private OnRecyclerViewItemClickListener listItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {
            // The adapter holds this same list, so the clicked position reads the matching bean.
            ArticleDetailActivity.launch(SearchResultActivity.this,list.get(position).getUrl(),
                    list.get(position).getAid(),list.get(position).getAtid(),list.get(position).getComment(),
                    list.get(position).getTitle(),list.get(position).getPic(),list.get(position).getBuyurl(),list.get(position).getPraise());


        }
    };

    private void getListData(){
        // The current user's id is sent along with the query, the page number and the page size.
        final int page = currentPage;
        HttpRequestFuncUtils.getInstance().getSearchResultList(UserInfoUtils.getUserId(), searchKey, currentPage, pageSize, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // A page requested before a refresh reset currentPage is dropped.
                if (page != currentPage) {
                    return;
                }
                mSwipe.setRefreshing(false);
                isLoading =false;
                // A refresh empties the list only when its response arrives, so earlier rows stay
                // visible until then. The flag is then cleared, so later pages append.
                if (isRefreshing&&list!=null) {
                    list.clear();
                    isRefreshing =false;
                }
                if (!TextUtils.isEmpty(result)) {
                    SearchResultRootBean mRoot = JsonUtils.getJsonObject(result,SearchResultRootBean.class);
                    if (mRoot != null && mRoot.getData() != null && mRoot.getData().size() > 0) {
                        // A reply of 10 items advances currentPage and keeps isMore true. A reply
                        // of 4 or an empty reply sets isMore to false and ends paging.
                        if(mRoot.getData().size() >= pageSize) {
                            isMore = true;
                            currentPage++;
                        }else{
                            isMore =false;
                        }
                    }else{
                        isMore = false;
                    }
                    if (mRoot != null && mRoot.getData() != null) {
                        list.addAll(mRoot.getData());
                    }
                }
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String error) {
                // Failure stops the spinner, lets scrolling fetch again and logs the error; the list
                // stays as it was.
                mSwipe.setRefreshing(false);
                isLoading = false;
                LogUtils.log("搜索文章数据异常"+error);
            }
        });
    }

}
