/*
 * onMeasure does all the placing. It measures each visible child, decides where lines wrap, and
 * stores each child's top-left corner, padding included, in its FlowLayoutParams. onLayout then
 * only applies those stored positions, so it relies on the measure pass that comes before it. The
 * gaps default to 0 and the orientation to rows until the setters run, and each setter requests a
 * new layout.
 */
package com.sollavex.timer.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children one after another, with the given gaps, and wraps to a new line when the next
 * child would not fit. Orientation 0 fills rows left to right; any other value fills columns top
 * to bottom.
 */
public class FlowLayout extends ViewGroup {
    private int orientation;
    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean rows = orientation == 0;
        int spec = rows ? widthMeasureSpec : heightMeasureSpec;
        // The room for one line is the spec size minus the padding on that axis. An UNSPECIFIED
        // spec leaves no limit, so every child stays on one line.
        int limit = MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(spec) - (rows ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom());
        int mainSpacing = rows ? horizontalSpacing : verticalSpacing;
        int crossSpacing = rows ? verticalSpacing : horizontalSpacing;
        // main runs along a line, cross across the lines.
        int main = 0;
        int cross = 0;
        int lineThickness = 0;
        int maxMain = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild hands each child this layout's own specs minus padding, so a child may
            // be measured as wide as the whole layout.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childMain = rows ? child.getMeasuredWidth() : child.getMeasuredHeight();
            int childCross = rows ? child.getMeasuredHeight() : child.getMeasuredWidth();
            // The main > 0 test puts a child on an empty line even when it is wider than the
            // limit, so no line is ever left empty. Example: rows, limit 100, gaps 10 and 5, and
            // three children of 40 by 20. The first two start at 0 and 50, which leaves main at
            // 100. Since 100 + 40 > 100, the third child wraps to cross 20 + 5 = 25.
            if (main > 0 && main + childMain > limit) {
                cross += lineThickness + crossSpacing;
                main = 0;
                lineThickness = 0;
            }
            FlowLayoutParams params = (FlowLayoutParams) child.getLayoutParams();
            params.x = (rows ? main : cross) + getPaddingLeft();
            params.y = (rows ? cross : main) + getPaddingTop();
            // Taken before the gap is added, so the gap after a line's last child never widens the
            // layout; in the example maxMain is 90.
            maxMain = Math.max(maxMain, main + childMain);
            main += childMain + mainSpacing;
            lineThickness = Math.max(lineThickness, childCross);
        }
        // Adds the last line's thickness; with no visible children both sums stay 0 and only the
        // padding remains. In the example the height is 25 + 20 = 45.
        cross += lineThickness;
        int width = (rows ? maxMain : cross) + getPaddingLeft() + getPaddingRight();
        int height = (rows ? cross : maxMain) + getPaddingTop() + getPaddingBottom();
        // resolveSize caps the wanted size at an AT_MOST limit and uses an EXACTLY size as given.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            FlowLayoutParams params = (FlowLayoutParams) child.getLayoutParams();
            // The stored positions already include padding and are relative to this layout, so l
            // and t are not needed.
            child.layout(params.x, params.y, params.x + child.getMeasuredWidth(),
                    params.y + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FlowLayoutParams;
    }

    @Override
    protected FlowLayoutParams generateDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected FlowLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height are kept; the margins of any other params type are dropped.
        return new FlowLayoutParams(p.width, p.height);
    }

    public static class FlowLayoutParams extends ViewGroup.LayoutParams {
        // Position in this layout, worked out in onMeasure.
        private int x;
        private int y;

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
