/*
 * Binds rows of the comment list: each holder shows avatar, name, relative time and text, plus a
 * quoted block for the comment being replied to when there is one. Row taps go through the base
 * holder to the click listener passed to the constructor; no long-click listener reaches the
 * holders.
 */
package com.lanrinix.lovetoy.article;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseRecyclerViewAdapter;
import com.lanrinix.lovetoy.base.BaseViewHolder;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemClickListener;
import com.lanrinix.lovetoy.base.OnRecyclerViewItemLongClickListener;
import com.lanrinix.lovetoy.common.TimeUtils;
import com.lanrinix.lovetoy.common.image.GlideManager;

import java.util.List;

public class CommentListAdapter extends BaseRecyclerViewAdapter<CommentListBean, BaseViewHolder> {


    public CommentListAdapter(Context context, List<CommentListBean> listDatas, int layoutResId, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener itemLongClickListener) {
        super(context, listDatas, layoutResId, itemClickListener, itemLongClickListener);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, since RecyclerView adds the view itself;
        // every row uses the one layout id given to the constructor.
        View view = mInflater.inflate(mLayoutId, parent, false);
        // Only the click listener is forwarded to the holder; the long-click listener given to the
        // constructor is not.
        return new ItemViewHolder(view, mItemClickListener,null);
    }


    private class ItemViewHolder extends BaseViewHolder {
        private ImageView headImg;
        private TextView name,time,content;
        private TextView replyName,replyContent;
        private LinearLayout replyLayout;

        public ItemViewHolder(View view, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener itemLongClickListener) {
            super(view, itemClickListener, itemLongClickListener);

            headImg= (ImageView) view.findViewById(R.id.user_head_img);
            name= (TextView) view.findViewById(R.id.user_name);
            time= (TextView) view.findViewById(R.id.time);
            content= (TextView) view.findViewById(R.id.ori_comment_content);

            replyName= (TextView) view.findViewById(R.id.reply_comment_user_name);
            replyContent= (TextView) view.findViewById(R.id.reply_comment_content);
            replyLayout= (LinearLayout) view.findViewById(R.id.reply_content_layout);
        }

        @Override
        public <T> void bindView(T data, int position) {
            // Items that are not a CommentListBean leave the row as it was.
            if (data instanceof CommentListBean) {
               CommentListBean bean=(CommentListBean)data;

                GlideManager.getInstance().init(mContext);
                GlideManager.getInstance().setRoundCornerImage(bean.getPimg(),headImg);


                name.setText(bean.getUsername());
                // ctime goes to TimeUtils.getTimeAgo as stored; rows added after publishing carry
                // device milliseconds.
                time.setText(TimeUtils.getTimeAgo(bean.getCtime()));
                content.setText(bean.getContent());
                // The reply block is shown only for non-empty reply text and hidden explicitly
                // otherwise, so a reused holder does not keep a previous row's reply.
                if(!TextUtils.isEmpty(bean.getReplycontent())){
                    replyLayout.setVisibility(View.VISIBLE);
                    // A full-width colon follows the reply name.
                    replyName.setText(bean.getReplyname()+"：");
                    replyContent.setText(bean.getReplycontent());
                }else{
                    replyLayout.setVisibility(View.GONE);
                }


            }
        }
    }



}
