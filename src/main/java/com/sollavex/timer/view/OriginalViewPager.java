/*
 * Adds nothing to ViewPager except the two-argument constructor that layout inflation calls.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the timer pages (original_vp) and of the combine pages (combine_vp).
 */
public class OriginalViewPager extends ViewPager {

    public OriginalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
