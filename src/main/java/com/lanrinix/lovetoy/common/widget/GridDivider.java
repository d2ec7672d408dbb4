/*
 * An item decoration for RecyclerView that insets every item by half the spacing on each side and
 * paints that inset in one color. getItemOffsets reserves the band and onDraw fills it behind the
 * items, so two neighbours together make one full gap.
 */
package com.lanrinix.lovetoy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间隔：每项四周各留 spacing 的一半，项与项之间为 spacing，间隔填充 color
 */
public class GridDivider extends RecyclerView.ItemDecoration {

    private final int mHalf;

    private final Paint mPaint = new Paint();

    /**
     * @param spacing 间隔 px
     * @param color   颜色值
     */
    public GridDivider(Context context, int spacing, @ColorInt int color) {
        // Odd spacing loses a pixel. For example, 9 gives 4 per side, so the gap between items is
        // 8.
        mHalf = spacing / 2;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Outer items also get a half band along the list's edges.
        outRect.set(mHalf, mHalf, mHalf, mHalf);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Translation is added so the bands follow items while they animate.
            int left = child.getLeft() + Math.round(child.getTranslationX());
            int top = child.getTop() + Math.round(child.getTranslationY());
            int right = left + child.getWidth();
            int bottom = top + child.getHeight();
            // Four strips are drawn: top, bottom, left and right. The side strips stop at the
            // item's top and bottom, so corners are painted only once.
            c.drawRect(left - mHalf, top - mHalf, right + mHalf, top, mPaint);
            c.drawRect(left - mHalf, bottom, right + mHalf, bottom + mHalf, mPaint);
            c.drawRect(left - mHalf, top, left, bottom, mPaint);
            c.drawRect(right, top, right + mHalf, bottom, mPaint);
        }
    }
}
