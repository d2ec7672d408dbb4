/*
 * Binds IntelligenceBean items to article rows. Each row shows the title, a picture loaded through
 * GlideManager, comment and view counts with a leading icon, a formatted time, an optional
 * coloured label chosen by atid, and a news tag. getViewHolder inflates the constructor's layout
 * and gives each holder the base class's item click listener. The tag text has its own listener,
 * which opens WebviewSkipListActivity for the item's nid. Holders are reused, so bindView sets
 * each view on every call, including whether the label is visible.
 */
package com.lanrinix.lovetoy.intelligence;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.article.WebviewSkipListActivity;
import com.lanrinix.lovetoy.base.BaseRecyclerViewAdapter;
import com.lanrinix.lovetoy.base.BaseViewHolder;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemLongClickListener;
import com.lanrinix.lovetoy.common.TimeUtils;
import com.lanrinix.lovetoy.common.image.GlideManager;

import java.util.List;

public class IntelligenceTypeDetailListAdapter extends BaseRecyclerViewAdapter<IntelligenceBean, BaseViewHolder>
{
	public IntelligenceTypeDetailListAdapter(Context context, List<IntelligenceBean> dataList, int layoutId, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener itemLongClickListener) {
		super(context, dataList, layoutId, itemClickListener, itemLongClickListener);
	}

	@Override
	protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(mLayoutId, parent, false);
		return new ItemViewHolder(view,mItemClickListener, null);
	}

	private class ItemViewHolder extends BaseViewHolder{
		private ImageView image; //列表右侧图片
		private TextView content; //标题内容
		private TextView tagBtn; //标签按钮（购买、报名、预购）
		private TextView tagContent; //标签内容
		private TextView viewNum; //阅读数
		private TextView commentNum; //评论数
		private TextView itemTime; //时间
		public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener onItemClickListener, OnRecyclerViewItemLongClickListener onItemLongClickListener) {
			super(itemView, onItemClickListener, onItemLongClickListener);
			image = (ImageView)itemView.findViewById(R.id.home_list_item_right_img);
			content = (TextView)itemView.findViewById(R.id.home_list_item_text_content);
			tagBtn = (TextView)itemView.findViewById(R.id.home_list_item_tag_btn);
			tagContent = (TextView)itemView.findViewById(R.id.home_list_item_tag_content);
			commentNum = (TextView)itemView.findViewById(R.id.home_list_item_comment_num);
			itemTime = (TextView)itemView.findViewById(R.id.home_list_item_time);
			viewNum = (TextView)itemView.findViewById(R.id.home_list_item_view_num);
		}

		@Override
		public <T> void bindView(T data, int position) {
			if(data instanceof IntelligenceBean){
				final IntelligenceBean bean = (IntelligenceBean)data;
				//右侧评论图标文字
				Drawable commentDrawable= ContextCompat.getDrawable(mContext,R.mipmap.comment_icon);
				// setCompoundDrawables, unlike setCompoundDrawablesWithIntrinsicBounds, uses the
				// drawable's own bounds, so without this call the icon would have no size to draw.
				commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(), commentDrawable.getMinimumHeight());
				commentNum.setCompoundDrawables(commentDrawable,null,null,null);
				// Adding an empty string turns the count into a String before setText receives it.
				commentNum.setText(bean.getComment()+"");
				//右侧阅读图标文字
				Drawable readDrawable= ContextCompat.getDrawable(mContext,R.mipmap.home_list_read_icon);
				readDrawable.setBounds(0, 0, readDrawable.getMinimumWidth(), readDrawable.getMinimumHeight());
				viewNum.setCompoundDrawables(readDrawable,null,null,null);
				viewNum.setText(bean.getView()+"");

				content.setText(bean.getTitle());
				//时间
				itemTime.setText(TimeUtils.stampToMonthOrYear(bean.getCtime()));

				GlideManager.getInstance().init(mContext);
				GlideManager.getInstance().setCommomImage(bean.getPic(),image);

				int atid = bean.getAtid();
				//1是普通式，2是预购，3是报名，4是购买
				if(atid < 2 || atid > 4){
					tagBtn.setVisibility(View.GONE);
				}else {
					tagBtn.setVisibility(View.VISIBLE);
					// The checks cover exactly the values 2 to 4, so each visible label gets both
					// its text and its background.
					if(atid == 2){
						tagBtn.setText("预购");
						tagBtn.setBackgroundResource(R.drawable.home_list_yg_btn_bg);
					}else if(atid == 3){
						tagBtn.setText("报名");
						tagBtn.setBackgroundResource(R.drawable.home_list_bm_btn_bg);
					}else if(atid == 4){
						tagBtn.setText("购买");
						tagBtn.setBackgroundResource(R.drawable.home_list_gm_btn_bg);
					}
				}
				tagContent.setText(bean.getNews());
				//TAG点击事件
				tagContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebviewSkipListActivity.launch(mContext, bean.getNid(), bean.getNews(),3);
					}
				});
			}
		}
	}
}
