package com.lanrinix.lovetoy.base;

import android.view.View;

/**
 * item 点击事件
 */
public interface OnRecyclerViewItemClickListener {

    /**
     * 点击
     * @param view
     * @param position
     */
    void onRecyclerViewItemClick(View view, int position);

}
