/*
 * A FrameLayout that inflates view_combine_empty into itself on creation and passes any click
 * listener to both itself and its btn_add child, so a tap on the whole view or on the button
 * reaches the same callback.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sollavex.timer.R;

public class CombineEmptyView extends FrameLayout {

    public CombineEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public CombineEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombineEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_combine_empty, this);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // A clickable button consumes its own touches, so without this a tap on it would not reach
        // the listener set on the frame.
        findViewById(R.id.btn_add).setOnClickListener(l);
    }
}
