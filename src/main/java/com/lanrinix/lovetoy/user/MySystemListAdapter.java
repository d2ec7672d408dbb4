/*
 * Fills system message beans into rows with an image, a relative time and a title. getViewHolder
 * inflates the adapter's layout, and ItemViewHolder finds the three views once and refills them on
 * each bind.
 */
package com.lanrinix.lovetoy.user;

import android.content.Context;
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

public class MySystemListAdapter extends BaseRecyclerViewAdapter<MySystemListBean,BaseViewHolder> {

    public MySystemListAdapter(Context context, List<MySystemListBean> datas, int layoutId, OnRecyclerViewItemClickListener listener, OnRecyclerViewItemLongClickListener longListener) {
        super(context, datas, layoutId, listener, longListener);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mLayoutId,parent,false);
        // Long clicks are not connected because null is passed; only item taps reach
        // mItemClickListener.
        return new ItemViewHolder(view,mItemClickListener,null);
    }

    private class ItemViewHolder extends BaseViewHolder{
        private ImageView imageView;
        private TextView desc;
        private TextView time;

        public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener longClickListener) {
            super(itemView, itemClickListener, longClickListener);
            imageView = (ImageView)itemView.findViewById(R.id.my_sys_list_item_img);
            time = (TextView)itemView.findViewById(R.id.my_sys_list_item_time);
            desc = (TextView)itemView.findViewById(R.id.my_sys_list_item_content);
        }

        @Override
        public <T> void bindView(T data, int position) {
            // Data of any other type is skipped, and the row keeps what it showed for its previous
            // item.
            if(data instanceof MySystemListBean){
                MySystemListBean bean = (MySystemListBean)data;
                // GlideManager gets this adapter's context before each image load.
                GlideManager.getInstance().init(mContext);
                GlideManager.getInstance().setCommomImage(bean.getImage(),imageView);
                // ctime is shown as a time-ago string, unlike the month-or-year date in
                // MyListAdapter.
                time.setText(TimeUtils.getTimeAgo(bean.getCtime()));
                desc.setText(bean.getTitle());
            }
        }
    }
}
