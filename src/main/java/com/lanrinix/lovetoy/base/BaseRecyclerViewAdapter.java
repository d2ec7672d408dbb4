/*
 * Generic adapter that keeps a data list, a row layout id and click listeners, and adds an
 * optional head view at position 0. When headView is set, getItemViewType reports HEAD_TYPE for
 * position 0, getItemCount counts one extra row, and getItemData shifts positions down by one.
 * Subclasses only build holders in getViewHolder, and onBindViewHolder hands each holder its data
 * through bindView.
 */
package com.lanrinix.lovetoy.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, VH extends BaseViewHolder>
        extends RecyclerView.Adapter<VH> {

    /**
     * item的类型
     */
    protected static final int ITEM_TYPE = 0;

    /**
     * 头部view的类型
     */
    protected static final int HEAD_TYPE = 1;

    protected final LayoutInflater mInflater;

    /**
     * Shared by reference with the caller, who may change its contents and then notify the
     * adapter.
     */
    protected List<T> mDataList;

    protected Context mContext;

    @LayoutRes
    protected int mLayoutId;

    protected final OnRecyclerViewItemClickListener mItemClickListener;

    protected final OnRecyclerViewItemLongClickListener mItemLongClickListener;

    /**
     * 头部view
     */
    protected View headView;

    /**
     * Only stores the view; no notify call is made here.
     */
    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public BaseRecyclerViewAdapter(Context context,
                                   List<T> data,
                                   @LayoutRes int layoutId,
                                   OnRecyclerViewItemClickListener itemClickListener,
                                   OnRecyclerViewItemLongClickListener itemLongClickListener) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDataList = data;
        this.mItemClickListener = itemClickListener;
        this.mItemLongClickListener = itemLongClickListener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.getViewHolder(parent, viewType);
    }


    /**
     * 获取viewhodler的实现
     *
     * @param parent
     * @param viewType
     * @return
     */
    protected abstract VH getViewHolder(ViewGroup parent, int viewType);

    /**
     * 处理头部view
     *
     * @param position
     * @return
     */
    public boolean isHead(int position) {
        // True for position 0 whether or not a head view is set; getItemViewType is the check that
        // also looks at headView.
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headView != null) {
            return HEAD_TYPE;
        }else {
            return ITEM_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) == HEAD_TYPE) {
            // The head row gets null data and ITEM_TYPE, which is 0, as its position; holders that
            // check the data's type skip it.
            holder.bindView(null, ITEM_TYPE);
        } else {
            holder.bindView(getItemData(position), position);
        }
    }


    /**
     * 获取对应的数据
     * @param position
     * @return
     */
    public T getItemData(int position) {
        // 防止越界或空指针异常
        if (mDataList != null && mDataList.size() > 0) {
            if (headView != null) {
                if (position <= mDataList.size()) {
                    // With a head view, row positions are one past list indexes: for 3 items,
                    // positions 1, 2 and 3 read indexes 0, 1 and 2, and position 4 returns null.
                    // In that case position 0 must not be passed here, since it would read index
                    // -1.
                    return mDataList.get(position - 1);
                }else {
                    return null;
                }
            }
            // Without a head view the position is used directly as the index, with no upper bound
            // check.
            return mDataList.get(position);
        }else {
            return null;
        }
    }


    /**
     * 获取count
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // A null list yields 0 rows even when a head view is set.
        if (mDataList != null) {
            if (headView != null) {
                return mDataList.size() + 1;
            }else {
                return mDataList.size();
            }
        }else {
            return 0;
        }
    }
}
