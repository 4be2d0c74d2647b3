/*
 * setViewPager fills tabsContainer with one tab per page and registers a PageListener. That
 * listener records the left page and the scroll offset from each onPageScrolled, redraws, and
 * passes every event on to the delegate listener. onDraw then works out indicator bounds between
 * the current tab and the next one from that position and offset, and hands them, with the shared
 * fill Paint, to onDrawTabs. The pager must already have its adapter, and the number of tabs is
 * fixed when setViewPager is called.
 */
package com.sollavex.timer.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sollavex.timer.R;

/**
 * Tab strip for a ViewPager: one equally wide tab per page, each a RelativeLayout holding the
 * stacked ImageViews iv_select and iv_un_select. A tap on a tab selects its page. Subclasses draw
 * the indicator in onDrawTabs and dress each tab in onTabLayoutCreated.
 */
public class PagerSlidingTabStrip extends FrameLayout {

    protected LinearLayout tabsContainer;
    protected ViewPager viewPager;

    private ViewPager.OnPageChangeListener delegatePageListener;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; without this call the indicator would never be
        // drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The tabs live in this full-size horizontal row, which is the strip's only direct child.
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Builds one tab per adapter page and follows the pager's scrolling from then on.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new PageListener());
        // Starts the indicator on the page already showing, before any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        // Clears the old tabs, so a repeat call rebuilds them instead of appending to them.
        tabsContainer.removeAllViews();
        // getAdapter() must be non-null here, and pages added later get no tab.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            addTab(i);
        }
        invalidate();
    }

    private void addTab(final int position) {
        RelativeLayout tab = new RelativeLayout(getContext());
        // Added before iv_select, so iv_select draws on top when both are showing.
        tab.addView(createIcon(R.id.iv_un_select));
        tab.addView(createIcon(R.id.iv_select));
        tab.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // position is addTab's final parameter, so each tab selects its own page.
                viewPager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 splits the row evenly among the tabs.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
        // Runs after addView, so the tab already has its parent and its layout params.
        onTabLayoutCreated(position, tab);
    }

    private ImageView createIcon(int id) {
        ImageView icon = new ImageView(getContext());
        icon.setId(id);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setLayoutParams(params);
        return icon;
    }

    /**
     * The listener hears every page event after the strip has taken its own position from it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /**
     * Called once for each tab right after it is added to tabsContainer.
     */
    public void onTabLayoutCreated(int index, RelativeLayout tabLayout) {
    }

    /**
     * Called on every draw, before the tabs draw themselves. lastTabLeft and lastTabRight span the
     * indicator position, moved toward the next tab (newTabLeft..newTabRight) by offset while the
     * pager scrolls.
     */
    public void onDrawTabs(Canvas canvas, Paint paint, float lastTabLeft, float lastTabRight,
                           int newTabLeft, int newTabRight, float offset, LinearLayout tabsContainer) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        // Guards against an empty strip and against a position beyond the last tab, such as one
        // recorded before the tabs were rebuilt.
        if (tabCount == 0 || currentPosition >= tabCount) {
            return;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        View nextTab = currentTab;
        // On the last tab, or when the offset is 0, nextTab stays the current tab, and its bounds
        // are passed as both the old and the new bounds.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // A linear blend: with tabs at 0..100 and 100..200 and an offset of 0.25, the
            // indicator spans 25..125.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        onDrawTabs(canvas, rectPaint, left, right, nextTab.getLeft(), nextTab.getRight(),
                currentPositionOffset, tabsContainer);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports the left page of the visible pair and an offset from 0 up to 1,
            // which is what onDraw needs; onPageSelected leaves the position alone.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Redraws on every scroll step, so the indicator follows the finger.
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override public void onPageSelected(int position) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
