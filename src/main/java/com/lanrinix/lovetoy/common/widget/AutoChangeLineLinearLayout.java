/*
 * A ViewGroup that places visible children left to right with a fixed gap and starts a new row
 * when the next child would overflow the width. onMeasure measures each child with its margins,
 * keeps the widest row and adds up row heights to size the group. onLayout repeats the same walk
 * to position the children, so both passes must keep the same wrapping rule. Children that are
 * GONE take no space. Both passes cast layout params to MarginLayoutParams.
 */
package com.lanrinix.lovetoy.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局：子 View 从左到右排列，放不下时换到下一行
 */
public class AutoChangeLineLinearLayout extends ViewGroup {

    /**
     * 子 View 之间的间隔 px
     */
    private final int mSpacing;

    public AutoChangeLineLinearLayout(Context context) {
        this(context, null);
    }

    public AutoChangeLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is 10dp in pixels, rounded to nearest. For example, density 2.75 gives 27.5 +
        // 0.5, which truncates to 28 px.
        mSpacing = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the width a row may fill inside the padding. With an UNSPECIFIED width spec, no
        // row ever wraps.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // No width is counted as used, so each child measures as if it were alone in its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child wraps only when the row already holds something, so a child wider than
            // maxWidth still gets a row of its own. Example: maxWidth 300, gap 28, row 200, child
            // 100 gives 328 > 300, so the child wraps.
            if (lineWidth > 0 && lineWidth + mSpacing + w > maxWidth) {
                // 换行
                totalHeight += lineHeight + mSpacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? mSpacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is never closed inside the loop, so it is added here. With no visible
        // children, the height is padding only.
        totalHeight += lineHeight;
        // resolveSize caps the wanted size under AT_MOST and replaces it under EXACTLY.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right edge in the group's own coordinates, inside the right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This matches the test in onMeasure: x already holds the gap after the previous
            // child, so x + w equals padding + lineWidth + mSpacing + w.
            if (x > getPaddingLeft() && x + w > maxRight) {
                // 换行
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // The gap is added after every child, the last one included. This only feeds the next
            // wrap test.
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Other params types are rejected, so addView converts them through
     * generateLayoutParams(LayoutParams) and the casts in both passes hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
