/*
 * Binds ArticleBean entries to RecyclerView rows, with an optional head view taken from the base
 * adapter's headView. getViewHolder picks a header holder or an item holder by view type. Each
 * item shows comment and view counts with icons, the title, a month-or-year time and a picture
 * through GlideManager. It also shows a tag chosen by the entry's atid and a news line that opens
 * WebviewSkipListActivity when tapped. Views that vary by entry are set again on every bind, so
 * recycled holders do not keep another entry's tag or click target.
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
import com.lanrinix.lovetoy.article.WebviewSkipListActivity;
import com.lanrinix.lovetoy.base.BaseRecyclerViewAdapter;
import com.lanrinix.lovetoy.base.BaseViewHolder;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemLongClickListener;
import com.lanrinix.lovetoy.common.TimeUtils;
import com.lanrinix.lovetoy.common.image.GlideManager;

import java.util.List;

public class ArticleAdapter extends BaseRecyclerViewAdapter<ArticleBean,BaseViewHolder>{

    public ArticleAdapter(Context context, List<ArticleBean> list, int layoutId, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener itemLongClickListener) {
        super(context, list, layoutId, itemClickListener, itemLongClickListener);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // 1: 头部, 0: 普通条目
        if(viewType == HEAD_TYPE){
            // The header gets no click listeners, so taps on it never reach the item listener.
            return new HeadViewHolder(headView,null,null);
        }else if(viewType == ITEM_TYPE){
            View view = mInflater.inflate(mLayoutId,parent,false);
            return new ItemViewHolder(view,mItemClickListener,null);
        }
        // Any view type other than the header and item types gets no holder.
        return null;
    }

    /**
     * Looks up the row's views once per inflated layout so that binding only has to set values.
     */
    private class ItemViewHolder extends BaseViewHolder{
        private ImageView image;
        private TextView content;
        private TextView tagBtn;
        private TextView tagContent;
        private TextView commentNum;
        private TextView itemTime;

        private TextView viewNum;

        public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener clickListener, OnRecyclerViewItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            image = (ImageView) itemView.findViewById(R.id.home_list_item_right_img);
            content = (TextView) itemView.findViewById(R.id.home_list_item_text_content);
            tagBtn = (TextView) itemView.findViewById(R.id.home_list_item_tag_btn);
            tagContent = (TextView) itemView.findViewById(R.id.home_list_item_tag_content);
            commentNum = (TextView) itemView.findViewById(R.id.home_list_item_comment_num);
            itemTime = (TextView) itemView.findViewById(R.id.home_list_item_time);
            viewNum = (TextView) itemView.findViewById(R.id.home_list_item_view_num);
        }

        @Override
        public <T> void bindView(T model, int position) {
            // Models of any other type leave the row as it was.
            if(model instanceof ArticleBean){
                final ArticleBean bean = (ArticleBean) model;
                Drawable drawable = ContextCompat.getDrawable(mContext,R.mipmap.comment_icon);
                // setCompoundDrawables draws nothing unless bounds are set, so each icon is
                // bounded by its own minimum width and height.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                commentNum.setCompoundDrawables(drawable,null,null,null);
                // Prepending an empty string turns the count into text before it is shown.
                commentNum.setText("" + bean.getComment());

                Drawable readDrawable = ContextCompat.getDrawable(mContext,R.mipmap.home_list_read_icon);
                readDrawable.setBounds(0,0,readDrawable.getMinimumWidth(),readDrawable.getMinimumHeight());
                viewNum.setCompoundDrawables(readDrawable,null,null,null);
                viewNum.setText("" + bean.getView());

                content.setText(bean.getTitle());
                itemTime.setText(TimeUtils.stampToMonthOrYear(bean.getCtime()));


                // GlideManager is initialised with the adapter context on every bind, then loads
                // the entry's picture into the right-hand image.
                GlideManager.getInstance().init(mContext);
                GlideManager.getInstance().setCommomImage(bean.getPic(),image);

                // Types other than 2 to 4 hide the tag like type 1.
                int typeId = bean.getAtid();
                /**
                 * typeId：1-不显示标签 2-预购 3-报名 4-购买
                 */
                if(typeId < 2 || typeId > 4){
                    // Setting GONE explicitly also hides a tag left visible by the previous entry
                    // of a recycled holder.
                    tagBtn.setVisibility(View.GONE);
                }else {
                    tagBtn.setVisibility(View.VISIBLE);
                    // Each of the three tag types sets both its label and its background, so
                    // neither carries over from a recycled row.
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

                tagContent.setText(bean.getNews());
                // A new listener is set on every bind and captures this entry, so a recycled row
                // opens the news of the entry it now shows, passing its nid, news text and the
                // value 3.
                tagContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebviewSkipListActivity.launch(mContext,
                                bean.getNid(),
                                bean.getNews(),
                                3);
                    }
                });
            }
        }
    }

    /**
     * Wraps the head view as it is; its bind leaves it unchanged.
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
