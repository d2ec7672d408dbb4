/*
 * Lists the articles of one intelligence type, with pull-to-refresh and paging as the user
 * scrolls. The type id and title come from the launching intent. initView sets up a vertical list
 * and then posts a first refresh. Refresh and scrolling both call getListData, and its callbacks
 * update state shared with the listeners: isRefreshing decides whether the next success clears the
 * list, isLoading stops the scroll listener while a request is pending, and isMore stops paging
 * once a short page arrives. Tapping a row opens ArticleDetailActivity with that row's fields.
 */
package com.lanrinix.lovetoy.intelligence;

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

/**
 * 情报类型列表页
 */
public class IntelligenceTypeDetailListActivity extends BaseActivity
{
	private RecyclerView mRecyclerView;
	private IntelligenceTypeDetailListAdapter mAdapter;
	private SwipeRefreshLayout intelligenceSwipe; //下拉刷新，滑动到底部加载更多


	/**
	 * Starts as true so scrolling cannot request a page before the first response has cleared it.
	 */
	private boolean isLoading = true; // 判断是否滑动到底
	private int currentPage = 1; //当前页
	private int pageSize = 10; //每页数量;
	/**
	 * Set by each refresh and cleared only by the success that empties the list, so later pages
	 * are appended.
	 */
	private boolean isRefreshing = false; //判断是否要清空列表
	private boolean isMore = true; //是否可以加载更多
	private List<IntelligenceBean> list = new ArrayList<>();
	// 情报类型id， 情报类型名称
	private String nid,name;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intelligence_type_list_layout);
		Intent intent = getIntent();
		nid = intent.getStringExtra("nid");
		name = intent.getStringExtra("title");
		setStatusBarStyle(true);
		setRightMoreVisible(false);
		setMiddleTitle(name);
		initView();
	}

	private void initView(){
		mRecyclerView = (RecyclerView) findViewById(R.id.intelligence_list);
		intelligenceSwipe = (SwipeRefreshLayout) findViewById(R.id.intelligence_list_swipe);
		//列表分割线
		RecycleViewDivider divider = new RecycleViewDivider(
				this, LinearLayoutManager.HORIZONTAL, 12, R.color.common_list_item_line_color, 0);

		//布局管理器
		final LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setSmoothScrollbarEnabled(true);
		manager.setAutoMeasureEnabled(true);
		mRecyclerView.setLayoutManager(manager);
		//如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setNestedScrollingEnabled(false);
		mRecyclerView.addItemDecoration(divider);

		mAdapter = new IntelligenceTypeDetailListAdapter(this,list,R.layout.article_item_layout,listItemClickListener,null);
		mRecyclerView.setAdapter(mAdapter);

		//监听下拉刷新
		intelligenceSwipe.post(new Runnable() {
			@Override
			public void run() {
				intelligenceSwipe.setRefreshing(true);
				isRefreshing = true;
				currentPage = 1;
				getListData();
			}
		});
		intelligenceSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				intelligenceSwipe.setRefreshing(true);
				isRefreshing = true;
				// Setting isLoading here stops the scroll listener from starting a load-more while
				// the refresh is pending.
				isLoading = true;
				currentPage = 1;
				getListData();
			}
		});

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				//滚动时判定是否滚动到最后一项
				int lastPosition = manager.findLastVisibleItemPosition();
				int itemCount = manager.getItemCount();
				if(isLoading == false){
					// For example, with 10 items loaded, lastPosition 7 gives 7 + 3 = 10, which is
					// at least 10, so the next page is requested three rows before the end.
					if((lastPosition + 3) >= itemCount && isMore){
						getListData();
						// Set after the request starts; onSuccess and onFail clear it again.
						isLoading = true;
					}
				}
			}
		});
	}

	private void getListData(){
		// Records which page this request asked for, to compare with currentPage when the response
		// arrives.
		final int page = currentPage;
		HttpRequestFuncUtils.getInstance().getIntelligenceTypeDetailList(UserInfoUtils.getUserId(), nid, currentPage, pageSize, new RequestCallBack() {
			@Override
			public void onSuccess(String response) {
				// A page requested before a refresh reset currentPage is dropped.
				if(page != currentPage){
					return;
				}
				//只有请求成功后再改变状态和page
				intelligenceSwipe.setRefreshing(false);
				// Cleared before the response is parsed, so an empty or unparsable response still
				// lets scrolling load again.
				isLoading = false;
				//下拉刷新时列表先清空
				if(isRefreshing){
					if(null != list){
						list.clear();
						isRefreshing = false;
					}
				}
				if(!TextUtils.isEmpty(response)) {
					IntelligenceRootBean intelligenceRootBean = JsonUtils.getJsonObject(response, IntelligenceRootBean.class);
					if(intelligenceRootBean != null && intelligenceRootBean.getData() != null){
						if(intelligenceRootBean.getData().size() > 0){
							int size = intelligenceRootBean.getData().size();
							//如果一次请求的数量大于等于每页数量，代表可以继续加载
							if(size >= pageSize){
								isMore = true;
								currentPage++;
							}else{
								isMore = false;
							}
						}else{
							isMore = false;
						}
						// An empty data list ends paging and leaves currentPage as it was.
						list.addAll(intelligenceRootBean.getData());
					}
				}
				// Called even when nothing was parsed, so a refresh that emptied the list and got
				// no data shows an empty list.
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(String errorMsg) {
				// A failure leaves list, currentPage and isMore unchanged, so the next qualifying
				// scroll asks for the same page again. A failed refresh also leaves isRefreshing
				// set, so the next success clears the list first.
				intelligenceSwipe.setRefreshing(false);
				isLoading = false;
				LogUtils.log("获取首页数据异常"+errorMsg);
			}
		});
	}

	//Item的点击
	private OnRecyclerViewItemClickListener listItemClickListener = new OnRecyclerViewItemClickListener() {
		@Override
		public void onRecyclerViewItemClick(View view, int position) {
			// Passes eight fields of the tapped item, read from the shared list, in the order
			// ArticleDetailActivity.launch takes them.
			ArticleDetailActivity.launch(IntelligenceTypeDetailListActivity.this,
					list.get(position).getUrl(),list.get(position).getAid(),list.get(position).getAtid(),list.get(position).getComment(),list.get(position).getTitle(),list.get(position).getPic(),list.get(position).getBuyurl(),list.get(position).getPraise());
		}
	};
}
