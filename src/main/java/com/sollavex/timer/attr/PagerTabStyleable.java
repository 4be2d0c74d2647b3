package com.sollavex.timer.attr;

import com.sollavex.timer.R;

/**
 * Styleable array read by RoundImageView by literal index; the attr order in values/attrs.xml
 * must stay as declared.
 */
public final class PagerTabStyleable {

    /**
     * [0] round bottom left, [1] round bottom right, [2] circle, [3] radius, [4] round top left,
     * [5] extend bottom right, [6] round top right, [7] extend bottom left.
     */
    public static final int[] Commer_RoundImageView = R.styleable.Commer_RoundImageView;

    private PagerTabStyleable() {
    }
}
