/*
 * Binds PreorderBean items into RecyclerView rows through the shared BaseRecyclerViewAdapter.
 * getViewHolder inflates the layout id given to the constructor and creates an ItemViewHolder
 * carrying the row click listener; the base class then calls bindView with each item. bindView
 * fills in the counts, title, time and picture, chooses the tag label from atid, and sets a click
 * on the news text that opens WebviewSkipListActivity.
 */
package com.lanrinix.lovetoy.store;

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

public class PreorderAdapter extends BaseRecyclerViewAdapter<PreorderBean,BaseViewHolder>{


    public PreorderAdapter(Context context, List<PreorderBean> data, int itemLayoutId, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener longClickListener) {
        super(context, data, itemLayoutId, itemClickListener, longClickListener);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mLayoutId,parent,false);
        // Only the row click listener reaches the holder; null is passed for long clicks
        // regardless of the listener given to the constructor.
        return new ItemViewHolder(view,mItemClickListener,null);
    }

    private class ItemViewHolder extends BaseViewHolder {
        private ImageView image;
        private TextView content;
        private TextView tagBtn;
        private TextView tagContent;
        private TextView commentNum;
        private TextView itemTime;   // 时间
        private TextView viewNum; // 阅读数

        public ItemViewHolder(View itemView,
                              OnRecyclerViewItemClickListener listener,
                              OnRecyclerViewItemLongClickListener longListener) {
            super(itemView, listener, longListener);
            image = (ImageView) itemView.findViewById(R.id.home_list_item_right_img);
            content = (TextView) itemView.findViewById(R.id.home_list_item_text_content);
            tagBtn = (TextView) itemView.findViewById(R.id.home_list_item_tag_btn);
            tagContent = (TextView) itemView.findViewById(R.id.home_list_item_tag_content);
            commentNum = (TextView) itemView.findViewById(R.id.home_list_item_comment_num);
            itemTime = (TextView) itemView.findViewById(R.id.home_list_item_time);
            viewNum = (TextView) itemView.findViewById(R.id.home_list_item_view_num);
        }

        @Override
        public <T> void bindView(T t, int position) {
            // Items of any other type are ignored, and the row keeps whatever it showed before.
            if (t instanceof PreorderBean ){
                final PreorderBean bean = ((PreorderBean) t);
                // setCompoundDrawables draws nothing without bounds, so the bounds are first set
                // to the drawable's minimum size. The drawable is fetched again on every bind.
                Drawable commentDrawable = ContextCompat.getDrawable(mContext,R.mipmap.comment_icon);
                commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(), commentDrawable.getMinimumHeight());
                commentNum.setCompoundDrawables(commentDrawable,null,null,null);
                // Turned into a string before setText so the count is shown as text.
                commentNum.setText(bean.getComment()+"");

                Drawable readDrawable = ContextCompat.getDrawable(mContext,R.mipmap.home_list_read_icon);
                readDrawable.setBounds(0, 0, readDrawable.getMinimumWidth(), readDrawable.getMinimumHeight());
                viewNum.setCompoundDrawables(readDrawable,null,null,null);
                viewNum.setText(bean.getView()+"");

                content.setText(bean.getTitle());
                itemTime.setText(TimeUtils.stampToMonthOrYear(bean.getCtime()));
                // Initialised with the adapter's context before every image load.
                GlideManager.getInstance().init(mContext);
                GlideManager.getInstance().setCommomImage(bean.getPic(),image);
                int atid = bean.getAtid();
                // atid 1 or a value outside 2 to 4 hides the tag; 2, 3 and 4 show it, each with its
                // own text and background.
                if (atid < 2 || atid > 4){
                    tagBtn.setVisibility(View.GONE);
                }else{
                    tagBtn.setVisibility(View.VISIBLE);
                    if (atid == 2){
                        //表示预购
                        tagBtn.setText("预购");
                        tagBtn.setBackgroundResource(R.drawable.home_list_yg_btn_bg);
                    }else if (atid == 3){
                        //表示报名
                        tagBtn.setText("报名");
                        tagBtn.setBackgroundResource(R.drawable.home_list_bm_btn_bg);
                    }else if (atid == 4){
                        //表示购买
                        tagBtn.setText("购买");
                        tagBtn.setBackgroundResource(R.drawable.home_list_gm_btn_bg);
                    }
                }
                tagContent.setText(bean.getNews());
                // A new listener is set on every bind and captures this bind's bean, so a recycled
                // row opens the news of the item it now shows.
                tagContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebviewSkipListActivity.launch(mContext,bean.getNid(),bean.getNews(),3);
                    }
                });
            }
        }
    }
}
