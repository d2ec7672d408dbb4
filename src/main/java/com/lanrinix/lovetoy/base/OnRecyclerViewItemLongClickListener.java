package com.lanrinix.lovetoy.base;

import android.view.View;

/**
 * item 长按事件
 */
public interface OnRecyclerViewItemLongClickListener {

    /**
     * 长按事件回调
     * @param view
     * @param position
     */
    void onRecyclerViewItemLongClick(View view, int position);
}
