/*
 * Binds ArticleBean entries to the rows of the home top list, using one item layout for every view
 * type and no header row. Each row shows the title, a month-or-year time, a comment count with its
 * icon, a picture through GlideManager, a tag chosen by the entry's atid, and the entry's news
 * text.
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
import com.lanrinix.lovetoy.common.log.LogUtils;

import java.util.List;

public class HomeTopListAdapter extends BaseRecyclerViewAdapter<ArticleBean,BaseViewHolder> {
    public HomeTopListAdapter(Context context, List<ArticleBean> list, int layoutId, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener itemLongClickListener) {
        super(context, list, layoutId, itemClickListener, itemLongClickListener);
        // list must not be null: its size is logged here, so a null list throws during
        // construction.
        LogUtils.log(" home top list adapter : " + list.size());
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // With no header type, every view type is inflated from mLayoutId and gets the item click
        // listener.
        View view = mInflater.inflate(mLayoutId,parent,false);
        return new ItemViewHolder(view,mItemClickListener,null);
    }

    /**
     * Holds the views of one row, looked up once when the holder is created.
     */
    private class ItemViewHolder extends BaseViewHolder {
        private ImageView image;
        private TextView content;
        private TextView tagBtn;
        private TextView tagContent;
        private TextView commentNum;
        private TextView itemTime;


        public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener clickListener, OnRecyclerViewItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            image = (ImageView) itemView.findViewById(R.id.home_list_item_right_img);
            content = (TextView) itemView.findViewById(R.id.home_list_item_text_content);
            tagBtn = (TextView) itemView.findViewById(R.id.home_list_item_tag_btn);
            tagContent = (TextView) itemView.findViewById(R.id.home_list_item_tag_content);
            commentNum = (TextView) itemView.findViewById(R.id.home_list_item_comment_num);
            itemTime = (TextView) itemView.findViewById(R.id.home_list_item_time);
        }

        @Override
        public <T> void bindView(T model, int position) {
            if(model instanceof ArticleBean){
                ArticleBean bean = (ArticleBean) model;
                Drawable drawable = ContextCompat.getDrawable(mContext,R.mipmap.comment_icon);
                // setCompoundDrawables needs bounds, so the comment icon is sized to its minimum
                // width and height.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                commentNum.setCompoundDrawables(drawable,null,null,null);
                // The empty-string prefix turns the count into text.
                commentNum.setText("" + bean.getComment());
                content.setText(bean.getTitle());
                itemTime.setText(TimeUtils.stampToMonthOrYear(bean.getCtime()));

                // The picture is loaded into the right-hand image through the shared GlideManager
                // instance.
                GlideManager.getInstance().setCommomImage(bean.getPic(),image);

                // Types other than 2 to 4 hide the tag like type 1.
                int typeId = bean.getAtid();
                /**
                 * typeId：1-不显示标签 2-预购 3-报名 4-购买
                 */
                if(typeId < 2 || typeId > 4){
                    // Hiding the tag explicitly also clears a tag shown by the previous entry of a
                    // recycled holder.
                    tagBtn.setVisibility(View.GONE);
                }else {
                    tagBtn.setVisibility(View.VISIBLE);
                    // Example: an atid of 3 skips this branch and the next one sets the 报名 label
                    // with the bm background; each type sets its own label and background.
                    if(typeId == 2){
                        tagBtn.setText("预购");
                        tagBtn.setBackgroundResource(R.drawable.home_list_yg_btn_bg);
                    }else if(typeId == 3){
                        tagBtn.setText("报名");
                        tagBtn.setBackgroundResource(R.drawable.home_list_bm_btn_bg);
                    }else if(typeId == 4){
                        tagBtn.setText("购买");
                        tagBtn.setBackgroundResource(R.drawable.home_list_gm_btn_bg);
                    }
                }

                // The news text is only displayed; this holder sets no click handler on it.
                tagContent.setText(bean.getNews());
            }
        }
    }
}
