/*
 * Adapter for the user's comment list that binds each MyCommentListBean to a row showing time,
 * user name, text, a rounded avatar and an attached picture. BaseRecyclerViewAdapter supplies the
 * data list, inflater, layout id and listeners; this class only creates ItemViewHolder, whose
 * bindView fills the row's views.
 */
package com.lanrinix.lovetoy.user;

import android.content.Context;
import android.text.TextUtils;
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

public class MyCommentListAdapter extends BaseRecyclerViewAdapter<MyCommentListBean, BaseViewHolder> {

    public MyCommentListAdapter(Context context, List<MyCommentListBean> data, int layoutId, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener longClickListener) {
        super(context, data, layoutId, itemClickListener, longClickListener);
    }


    @Override
    protected BaseViewHolder getViewHolder(final ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still using the parent's layout parameters.
        View view = mInflater.inflate(this.mLayoutId, parent, false);

        // The holder gets the tap listener only; null is passed for long clicks even when the
        // constructor was given one.
        return new ItemViewHolder(view, mItemClickListener, null);
    }

    private class ItemViewHolder extends BaseViewHolder {
        private ImageView imageView,headImg;
        private TextView desc,time, name;

        public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener longClickListener) {
            super(itemView, itemClickListener, longClickListener);
            this.imageView= (ImageView) itemView.findViewById(R.id.my_sys_list_item_img);
            this.time= (TextView) itemView.findViewById(R.id.my_sys_list_item_time);
            this.desc = (TextView) itemView.findViewById(R.id.my_sys_list_item_content);
            this.headImg = (ImageView)itemView.findViewById(R.id.my_sys_list_item_head_img);
            this.name = (TextView)itemView.findViewById(R.id.my_sys_list_item_name);
        }

        @Override
        public <T> void bindView(T obj, int position) {
            // Objects of any other type are ignored, so the row keeps whatever it showed before it
            // was recycled.
            if (obj instanceof MyCommentListBean) {
                MyCommentListBean bean = (MyCommentListBean) obj;
                // The raw ctime is turned into a relative time text by TimeUtils.
                time.setText(TimeUtils.getTimeAgo(bean.getCtime()));
                name.setText(bean.getUsername());
                String replyID = bean.getReplyid();
                // An empty replyid shows the comment's own content, as "0" does.
                if (!TextUtils.isEmpty(replyID)) {
                    if (replyID.equals("0")) {
                        desc.setText(bean.getContent());
                    } else {
                        // A non-empty replyid other than "0" shows the reply text instead of the
                        // comment's own content.
                        desc.setText(bean.getReplycontent());
                    }
                } else {
                    desc.setText(bean.getContent());
                }
                // 加载圆角用户头像图片
                GlideManager.getInstance().init(mContext);
                GlideManager.getInstance().setRoundCornerImage(bean.getPimg(), headImg);
                //加载用户评论的图片
                GlideManager.getInstance().setCommomImage(bean.getPic(), imageView);
            }
        }
    }
}
