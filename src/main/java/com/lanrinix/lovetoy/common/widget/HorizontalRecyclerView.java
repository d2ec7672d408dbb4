/*
 * A RecyclerView that claims touch gestures from its ancestors on touch down and gives them back
 * once a move runs more vertical than horizontal. Each move is compared with the down point kept
 * in the two fields, so the total distance since down decides.
 */
package com.lanrinix.lovetoy.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 横向列表：横向拖动时不让上层（竖向列表、刷新布局、ViewPager）拦截，竖向拖动交还上层
 */
public class HorizontalRecyclerView extends RecyclerView {

    private float mDownX;

    private float mDownY;

    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // From the start of every gesture, ancestors may not intercept.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once released, ancestors may intercept again. The claim is not renewed until the
                // next down.
                if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
