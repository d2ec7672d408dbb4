/*
 * An item decoration for RecyclerView that reserves a strip of mDividerSize after every item and
 * fills it with a solid color or a drawable. HORIZONTAL puts the strip under each item, across the
 * list's padded width. Any other value puts the strip to the right of each item, across the padded
 * height. getItemOffsets and onDraw read the same orientation and size, so the line fills exactly
 * the space reserved. The constructor used decides the fill.
 */
package com.lanrinix.lovetoy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线。orientation 是线的方向：HORIZONTAL 在每行下面画横线（竖向列表），
 * VERTICAL 在每项右边画竖线（横向列表）
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * This is compared only with LinearLayoutManager.HORIZONTAL, so any other value is treated as
     * vertical.
     */
    private final int mOrientation;

    /**
     * 线的粗细 px
     */
    private final int mDividerSize;

    /**
     * 线两端留出的空白 px
     */
    private final int mMargin;

    /**
     * Set only by the color constructor. It stays null for a drawable divider.
     */
    private Paint mPaint;

    /**
     * Set only by the drawable constructor. When it is non-null, draw uses it instead of the
     * paint.
     */
    private Drawable mDivider;

    /**
     * 纯色分割线
     * @param dividerSize  线的粗细 px
     * @param dividerColor 颜色资源
     * @param margin       线两端留空 px
     */
    public RecycleViewDivider(Context context, int orientation, int dividerSize, @ColorRes int dividerColor, int margin) {
        mOrientation = orientation;
        mDividerSize = dividerSize;
        mMargin = margin;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // dividerColor is a resource id, resolved here once into a color value.
        mPaint.setColor(ContextCompat.getColor(context, dividerColor));
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 图片分割线，粗细取图片的固有宽（竖线）或高（横线）
     */
    public RecycleViewDivider(Context context, int orientation, @DrawableRes int drawableId, int margin) {
        mOrientation = orientation;
        mMargin = margin;
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // A horizontal line takes the drawable's intrinsic height as its thickness, and a vertical
        // line takes its intrinsic width.
        mDividerSize = orientation == LinearLayoutManager.HORIZONTAL
                ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the strip after it.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // The margin shortens the line at both ends, inside the padding. For example, width
            // 1080, padding 0 and margin 30 draw from 30 to 1050.
            int left = parent.getPaddingLeft() + mMargin;
            int right = parent.getWidth() - parent.getPaddingRight() - mMargin;
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just below the item's bottom margin and moves with its vertical
                // translation.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                draw(c, left, top, right, top + mDividerSize);
            }
        } else {
            int top = parent.getPaddingTop() + mMargin;
            int bottom = parent.getHeight() - parent.getPaddingBottom() - mMargin;
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just right of the item's right margin and follows its horizontal
                // translation.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                draw(c, left, top, left + mDividerSize, bottom);
            }
        }
    }

    private void draw(Canvas c, int left, int top, int right, int bottom) {
        if (mDivider != null) {
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        } else {
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
