/*
 * A noScroll flag makes both touch hooks return false without calling ViewPager's own, so a swipe
 * neither starts nor moves the pager. Clearing the flag restores normal paging.
 */
package com.sollavex.timer.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe can be switched off; pages then change only through setCurrentItem.
 */
public class NoSlidingViewPager extends ViewPager {
    /**
     * Defaults to false, so swiping works until setNoScroll(true) is called.
     */
    private boolean noScroll;

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    // Returning false in both leaves the touches to the pages while noScroll is set.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
