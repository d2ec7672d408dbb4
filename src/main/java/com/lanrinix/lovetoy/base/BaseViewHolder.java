package com.lanrinix.lovetoy.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表 ViewHolder 基类，item 的点击和长按回调带 adapter 中的位置（含头部）
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView,
                          final OnRecyclerViewItemClickListener itemClickListener,
                          final OnRecyclerViewItemLongClickListener itemLongClickListener) {
        super(itemView);
        if (itemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onRecyclerViewItemClick(v, getAdapterPosition());
                }
            });
        }
        if (itemLongClickListener != null) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onRecyclerViewItemLongClick(v, getAdapterPosition());
                    return true;
                }
            });
        }
    }

    /**
     * 绑定数据
     * @param data 头部为 null
     * @param position
     */
    public abstract <T> void bindView(T data, int position);
}
