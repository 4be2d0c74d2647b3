/*
 * A FrameLayout whose only content is R.layout.view_combine_more_empty. Each constructor chains to
 * the three-argument one, which inflates that layout.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sollavex.timer.R;

public class CombineMoreEmptyView extends FrameLayout {
    public CombineMoreEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public CombineMoreEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombineMoreEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated views directly as children of this frame.
        inflate(getContext(), R.layout.view_combine_more_empty, this);
    }
}
