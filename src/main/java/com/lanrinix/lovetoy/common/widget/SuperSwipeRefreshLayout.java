/*
 * A SwipeRefreshLayout that records a child's request not to intercept touches and honors that
 * request itself, while passing it on to its own parent.
 */
package com.lanrinix.lovetoy.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 下拉刷新布局。子 View（轮播图、横向列表）请求不拦截事件时照办并传给上层，
 * 原 SwipeRefreshLayout 在列表关闭嵌套滑动时会忽略这个请求
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean mDisallowIntercept;

    public SuperSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Super is not called. This stored flag is the one onInterceptTouchEvent reads.
        mDisallowIntercept = disallowIntercept;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each gesture starts allowed again, so a flag left over from the last gesture cannot
        // block it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDisallowIntercept = false;
        }
        // While interception is disallowed, touches go straight to the children and no pull
        // starts.
        return !mDisallowIntercept && super.onInterceptTouchEvent(ev);
    }
}
