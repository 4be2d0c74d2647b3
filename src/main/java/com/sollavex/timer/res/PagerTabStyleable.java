package com.sollavex.timer.res;

import com.sollavex.timer.R;

/**
 * Styleable arrays read by the custom views. Callers read them by literal index, so the attr
 * order in values/attrs.xml must stay as declared.
 */
public final class PagerTabStyleable {

    /** [0] unit: "hour", "minute" or "second". */
    public static final int[] PartTimerTextView = R.styleable.PartTimerTextView;

    /** [1] corner radius of the rounded layouts. */
    public static final int[] Le = R.styleable.Le;

    /**
     * [0] clickable, [1] selected count, [2] tapered, [3] star margin, [4] star count,
     * [5] star drawable, [6] star size.
     */
    public static final int[] CommonRatingBar = R.styleable.CommonRatingBar;

    private PagerTabStyleable() {
    }
}
