/*
 * Fills MyListItemBean rows into a card with a title, two counts with leading icons, a date, a
 * thumbnail, a tag that depends on the row's type and a news line that opens a web list. The base
 * adapter supplies the inflater, layout id, context and click listener. getViewHolder inflates the
 * layout and builds an ItemViewHolder, which finds its views once. bindView then refills them each
 * time a row is shown, so every view that changes per row must be set again on each bind.
 */
package com.lanrinix.lovetoy.user;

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

public class MyListAdapter extends BaseRecyclerViewAdapter<MyListItemBean,BaseViewHolder> {

    public MyListAdapter(Context context, List<MyListItemBean> datas, int layoutId, OnRecyclerViewItemClickListener listener, OnRecyclerViewItemLongClickListener longListener) {
        super(context, datas, layoutId, listener, longListener);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mLayoutId, parent, false);
        // The long-click listener is passed as null, so only item taps are connected, even when
        // the constructor was given a long listener.
        return new ItemViewHolder(view,mItemClickListener,null);
    }

    private class ItemViewHolder extends BaseViewHolder{
        private ImageView image;
        private TextView viewNum;//查看的数量
        private TextView commentNum;//评论的数量
        private TextView content;
        private TextView itemTime;//时间
        private TextView tagBtn;//标签按钮
        private TextView tagContent;

        public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener longClickListener) {
            super(itemView, itemClickListener, longClickListener);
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
            // The instanceof guard skips other data types, and their views keep whatever they
            // showed for the row last bound.
            if(data instanceof MyListItemBean){
                final MyListItemBean bean = (MyListItemBean)data;
                Drawable drawable1 = ContextCompat.getDrawable(mContext, R.mipmap.comment_icon);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are set here from the drawable's minimum size.
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                commentNum.setCompoundDrawables(drawable1,null,null,null);
                // Joining the value to an empty string makes it a String, so setText shows the
                // count as text.
                commentNum.setText("" + bean.getComment());
                Drawable drawable2 = ContextCompat.getDrawable(mContext, R.mipmap.good_icon);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                viewNum.setCompoundDrawables(drawable2, null, null, null);
                viewNum.setText("" + bean.getView());

                content.setText(bean.getTitle());
                // The ctime stamp is shown as a month-or-year date through TimeUtils, unlike the
                // relative time used for system messages.
                itemTime.setText(TimeUtils.stampToMonthOrYear(bean.getCtime()));

                // GlideManager gets this adapter's context before each image load.
                GlideManager.getInstance().init(mContext);
                GlideManager.getInstance().setCommomImage(bean.getPic(),image);

                int type = bean.getAtid();
                // An atid of 1, or any value outside 2 to 4, hides the tag, and 2, 3 and 4 each
                // set their own label and background.
                if(type < 2 || type > 4){
                    tagBtn.setVisibility(View.GONE);
                }else{
                    tagBtn.setVisibility(View.VISIBLE);
                    if(type == 2){
                        tagBtn.setText("预购");
                        tagBtn.setBackgroundResource(R.drawable.home_list_yg_btn_bg);
                    }else if(type == 3){
                        tagBtn.setText("报名");
                        tagBtn.setBackgroundResource(R.drawable.home_list_bm_btn_bg);
                    }else if(type == 4){
                        tagBtn.setText("购买");
                        tagBtn.setBackgroundResource(R.drawable.home_list_gm_btn_bg);
                    }
                }

                tagContent.setText(bean.getNews());
                // A new listener is made on every bind and captures this row's final bean, so a
                // recycled holder opens the news for the row it shows now; the 3 is passed through
                // as it is.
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
