/*
 * Binds SpecialBean entries to a strip of cards, each showing the entry's name and image, with
 * every view type using the same inflated item layout. The item click listener passed in reaches
 * each holder, while long clicks are not wired. Only the first card shows an extra padding view.
 */
package com.lanrinix.lovetoy.home;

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
import com.lanrinix.lovetoy.common.image.GlideManager;

import java.util.List;

public class HomeHorizontalListAdapter extends BaseRecyclerViewAdapter<SpecialBean,BaseViewHolder> {

    public HomeHorizontalListAdapter(Context context, List<SpecialBean> list, int layoutId, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener itemLongClickListener) {
        super(context, list, layoutId, itemClickListener, itemLongClickListener);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // There is no header type here, so every view type gets an item holder.
        View view = mInflater.inflate(mLayoutId,parent,false);
        return new ItemViewHolder(view,mItemClickListener,null);
    }

    private class ItemViewHolder extends BaseViewHolder{
        private TextView specialTitle;
        private ImageView specialImg;
        private View paddingView;

        public ItemViewHolder(View itemView, OnRecyclerViewItemClickListener clickListener, OnRecyclerViewItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            specialTitle = (TextView) itemView.findViewById(R.id.special_title);
            specialImg = (ImageView) itemView.findViewById(R.id.special_image);
            paddingView = itemView.findViewById(R.id.padding_view);
        }

        @Override
        public <T> void bindView(T model, int position) {
            if(model instanceof SpecialBean){
                SpecialBean bean = (SpecialBean) model;
                specialTitle.setText(bean.getName());
                // Only position 0 shows the padding view; the else branch hides it again in
                // recycled holders that once held the first card.
                if(position == 0){
                    paddingView.setVisibility(View.VISIBLE);
                }else {
                    paddingView.setVisibility(View.GONE);
                }
                GlideManager.getInstance().setCommomImage(bean.getImage(),specialImg);
            }
        }
    }
}
