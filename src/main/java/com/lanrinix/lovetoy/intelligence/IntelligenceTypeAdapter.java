/*
 * Binds each IntelligenceTypeBean to a grid cell that shows only its name. getViewHolder inflates
 * the layout id passed to the constructor. It wraps the view in ItemViewHolder together with the
 * base class's item click listener, so taps reach the activity's handler. The holder always gets
 * null for long clicks, whatever was passed to the constructor.
 */
package com.lanrinix.lovetoy.intelligence;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseRecyclerViewAdapter;
import com.lanrinix.lovetoy.base.BaseViewHolder;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemLongClickListener;

import java.util.List;

public class IntelligenceTypeAdapter extends BaseRecyclerViewAdapter<IntelligenceTypeBean, BaseViewHolder>
{
	public IntelligenceTypeAdapter(Context context, List<IntelligenceTypeBean> dataList, int layoutId, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener itemLongClickListener) {
		super(context, dataList, layoutId, itemClickListener, itemLongClickListener);
	}

	@Override
	protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(mLayoutId, parent, false);
		// mInflater, mLayoutId and mItemClickListener come from BaseRecyclerViewAdapter, which
		// stores the constructor arguments.
		return new ItemViewHolder(view,mItemClickListener, null);
	}

	private class ItemViewHolder extends BaseViewHolder{
		private TextView tagContent; //标签内容

		public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener onItemClickListener, OnRecyclerViewItemLongClickListener onItemLongClickListener) {
			super(itemView, onItemClickListener, onItemLongClickListener);
			tagContent = (TextView) itemView.findViewById(R.id.intelligence_type_list_item);
		}

		@Override
		public <T> void bindView(T data, int position) {
			// bindView is generic, so data of any other type is skipped and the cell keeps its
			// previous text.
			if(data instanceof IntelligenceTypeBean){
				IntelligenceTypeBean typeData = (IntelligenceTypeBean) data;
				//标签文字
				tagContent.setText(typeData.getName());
			}
		}
	}
}
