/*
 * Turns BrandTypeListBean items into grid cells that show a brand name and a rounded-corner image.
 * It relies on BaseRecyclerViewAdapter for the data list, counts and head-row handling.
 * getViewHolder inflates the layout passed to the constructor and wraps it in ItemViewHolder,
 * which finds its two views once and fills them in bindView.
 */
package com.lanrinix.lovetoy.brand;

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

/**
 * 品牌用的adapter
 */
public class BrandAdapter extends BaseRecyclerViewAdapter<BrandTypeListBean, BaseViewHolder> {

    public BrandAdapter(Context context, List<BrandTypeListBean> data, int layoutId, OnRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener itemLongClickListener) {
        super(context, data, layoutId, itemClickListener, itemLongClickListener);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View baseView = mInflater.inflate(mLayoutId, parent, false);
        // Only the click listener reaches the holder; the long-click slot receives null whatever
        // was passed to the constructor.
        return new ItemViewHolder(baseView, mItemClickListener, null);
    }

    private class ItemViewHolder extends BaseViewHolder {

        private TextView brandTitle;

        private ImageView brandImg;

        public ItemViewHolder(View itemView,
                              OnRecyclerViewItemClickListener itemClickListener,
                              OnRecyclerViewItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            brandTitle = (TextView) itemView.findViewById(R.id.brand_type_list_item_name);
            brandImg = (ImageView) itemView.findViewById(R.id.brand_type_list_item_img);
        }

        @Override
        public <T> void bindView(T obj, int position) {
            // Null data, as sent for a head row, fails this check and leaves the cell unchanged.
            if (obj instanceof BrandTypeListBean) {
                BrandTypeListBean data = (BrandTypeListBean) obj;
                brandTitle.setText(data.getName());
                // The manager is initialised with the adapter's context on every bind, before the
                // image request is made.
                GlideManager.getInstance().init(mContext);
                GlideManager.getInstance().setRoundCornerImage(data.getImage(), brandImg);
            }
        }
    }
}
