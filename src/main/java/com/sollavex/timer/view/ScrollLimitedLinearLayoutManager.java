/*
 * A LinearLayoutManager whose vertical scrolling depends on the scrollEnabled flag as well as on
 * its orientation, with all layout behaviour left to the base class.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class ScrollLimitedLinearLayoutManager extends LinearLayoutManager {
    /**
     * Starts true, so scrolling follows the base class until the flag changes.
     */
    private boolean scrollEnabled = true;

    public ScrollLimitedLinearLayoutManager(Context context) {
        super(context);
    }

    public ScrollLimitedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollLimitedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both conditions must hold: a horizontal manager never scrolls vertically whatever the flag
     * says, and horizontal scrolling is not affected by the flag.
     */
    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
