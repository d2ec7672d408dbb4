/*
 * Shows intelligence type categories in a three-column grid and opens a detail list for the tapped
 * category. onCreate calls getData, which only starts the network request, then initView builds
 * the grid and its adapter. The success callback refills the list that the adapter was built over
 * and asks the adapter to redraw. Tapping a cell sends that item's id and name to
 * IntelligenceTypeDetailListActivity, and the back image closes the screen.
 */
package com.lanrinix.lovetoy.intelligence;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.common.JsonUtils;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.common.network.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 情报类型界面
 */
public class IntelligenceTypeActivity extends BaseActivity implements View.OnClickListener
{
	private RecyclerView mRecyclerView;
	private ImageView backImg;
	private IntelligenceTypeAdapter mAdapter;
	/**
	 * The adapter holds this same list object, so onSuccess changes it in place with clear and
	 * addAll instead of replacing it.
	 */
	private List<IntelligenceTypeBean> list = new ArrayList<>();
	/**
	 * Neither paging value changes in this class, so only the first page of 10 types is ever
	 * fetched.
	 */
	private int currentPage = 1; //当前页
	private int pageSize = 10; //每页数量;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intelligence_type_layout);
		setTitleVisible(false);
		setStatusBarStyle(true);
		// onSuccess later calls mAdapter, and mAdapter is only assigned in initView, which runs
		// after the request has started.
		getData();
		initView();
	}

	private void getData(){
		HttpRequestFuncUtils.getInstance().getIntelligenceTypeList(currentPage, pageSize, new RequestCallBack() {
			@Override
			public void onSuccess(String response) {
				// An empty response, a failed parse, or a root bean without data leaves the list
				// as it was, with no message to the user.
				if(!TextUtils.isEmpty(response)){
					IntelligenceTypeRootBean intelligenceTypeRootBean = JsonUtils.getJsonObject(response, IntelligenceTypeRootBean.class);
					if(intelligenceTypeRootBean != null && intelligenceTypeRootBean.getData() != null) {
						list.clear();
						list.addAll(intelligenceTypeRootBean.getData());
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFail(String errorMsg) {
				// A failed request is only logged, and the grid keeps whatever it showed before.
				LogUtils.log("获取首页数据异常" + errorMsg);
			}
		});
	}

	private void initView(){
		mRecyclerView = (RecyclerView) findViewById(R.id.intelligence_recycler_list);
		backImg = (ImageView) findViewById(R.id.intelligence_back_img);
		backImg.setOnClickListener(this);
		//布局管理器
		GridLayoutManager manager = new GridLayoutManager(this,3);
		manager.setSmoothScrollbarEnabled(true);
		manager.setAutoMeasureEnabled(true);
		mRecyclerView.setLayoutManager(manager);
		//如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setNestedScrollingEnabled(false);
		// The adapter shares the list and gets the item click handler below; it is given no
		// long-click listener.
		mAdapter = new IntelligenceTypeAdapter(this,list, R.layout.intelligence_type_item_layout, mItemClickListener,null);
		mRecyclerView.setAdapter(mAdapter);
	}

	//Item的点击
	private OnRecyclerViewItemClickListener mItemClickListener = new OnRecyclerViewItemClickListener() {
		@Override
		public void onRecyclerViewItemClick(View view, int position) {
			Intent intent = new Intent(IntelligenceTypeActivity.this, IntelligenceTypeDetailListActivity.class);
			// IntelligenceTypeDetailListActivity reads these two keys back with getStringExtra.
			intent.putExtra("nid",list.get(position).getId());
			intent.putExtra("title",list.get(position).getName());
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener, so every other id falls through to
		// default.
		switch (v.getId()){
			case R.id.intelligence_back_img:
				finish();
				break;
			default:
				break;
		}
	}
}
