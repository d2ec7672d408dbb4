/*
 * Binds HomeActivityListBean entries to list rows with an optional head view, as
 * ActivityFragment's activity list uses it. The view type chooses between a holder wrapping the
 * base adapter's headView and a freshly inflated item holder. Each item shows a picture through
 * GlideManager, the title, a month-or-year time, and comment and view counts, each count with a
 * left icon.
 */
package com.lanrinix.lovetoy.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseRecyclerViewAdapter;
import com.lanrinix.lovetoy.base.BaseViewHolder;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemLongClickListener;
import com.lanrinix.lovetoy.common.TimeUtils;
import com.lanrinix.lovetoy.common.image.GlideManager;

import java.util.List;

public class HomeListAdapter extends BaseRecyclerViewAdapter<HomeActivityListBean,BaseViewHolder> {
    public HomeListAdapter(Context context, List<HomeActivityListBean> list, int layoutId, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener itemLongClickListener) {
        super(context, list, layoutId, itemClickListener, itemLongClickListener);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // 1: 头部, 0: 普通条目
        if(viewType == HEAD_TYPE){
            // The header holder has no listeners, so taps on it do not reach the item click
            // listener.
            return new HeadViewHolder(headView,null,null);
        }else if(viewType == ITEM_TYPE){
            View view = mInflater.inflate(mLayoutId,parent,false);
            return new ItemViewHolder(view,mItemClickListener,null);
        }
        // View types other than the header and item types get no holder.
        return null;
    }

    private class ItemViewHolder extends BaseViewHolder{

        private ImageView itemImage;
        private TextView title;
        private TextView commentNum;
        private TextView time;
        private TextView viewNum;

        public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener clickListener, OnRecyclerViewItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            itemImage = (ImageView) itemView.findViewById(R.id.home_ac_list_item_img);
            title = (TextView) itemView.findViewById(R.id.home_ac_list_item_title);
            commentNum = (TextView) itemView.findViewById(R.id.home_ac_list_item_comment_num);
            time = (TextView) itemView.findViewById(R.id.home_ac_list_item_time);
            viewNum = (TextView) itemView.findViewById(R.id.home_ac_list_item_view_num);
        }

        @Override
        public <T> void bindView(T model, int position) {
            // Only HomeActivityListBean models are bound; any other model leaves the row
            // unchanged.
            if(model instanceof HomeActivityListBean){
                HomeActivityListBean bean = (HomeActivityListBean) model;
                Drawable drawable = ContextCompat.getDrawable(mContext,R.mipmap.comment_icon);
                // setCompoundDrawables needs bounds to draw, so each icon is sized to its own
                // minimum width and height.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                commentNum.setCompoundDrawables(drawable,null,null,null);
                // Concatenating with an empty string turns the count into text.
                commentNum.setText("" + bean.getComment());

                Drawable readDrawable = ContextCompat.getDrawable(mContext,R.mipmap.home_list_read_icon);
                readDrawable.setBounds(0,0,readDrawable.getMinimumWidth(),readDrawable.getMinimumHeight());

                viewNum.setCompoundDrawables(readDrawable,null,null,null);
                viewNum.setText("" + bean.getView());

                // GlideManager is given the adapter context on every bind before it loads the
                // picture.
                GlideManager.getInstance().init(mContext);
                GlideManager.getInstance().setCommomImage(bean.getPic(),itemImage);

                title.setText(bean.getTitle());
                // The entry's ctime is shown as formatted by TimeUtils.stampToMonthOrYear.
                time.setText(TimeUtils.stampToMonthOrYear(bean.getCtime()));

            }
        }
    }

    /**
     * Header holder whose bind does nothing; the head view is shown as it was inflated.
     */
    private class HeadViewHolder extends BaseViewHolder{

        public HeadViewHolder(View itemView, OnRecyclerViewItemClickListener clickListener, OnRecyclerViewItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
        }

        @Override
        public <T> void bindView(T model, int position) {

        }
    }
}
