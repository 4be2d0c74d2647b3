/*
 * Wires an OriginalTimerView to the views of its layout. The constructor finds each required child
 * by ID inside source, casts it to the field's type and stores it on target. It also attaches
 * click listeners to five views, and these forward to target's reset, startOrPause, reset2,
 * startOrAdd and clickName methods. The clickable views are also kept in this object's own fields,
 * because unbind() needs them to detach the listeners after it has cleared target's fields. The
 * constructor must run on the UI thread before target uses its fields, and unbind() may run only
 * once after that.
 */
package com.sollavex.timer.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;

public class OriginalTimerView_ViewBinding implements Unbinder {
    private OriginalTimerView target;

    /**
     * Each of these holds a view that got a click listener, so unbind() can remove it; viewBody
     * has no matching field on target.
     */
    private View viewReset;

    private View viewStart2;

    private View viewReset2;

    private View viewStartBig;

    private View viewBody;

    @UiThread
    public OriginalTimerView_ViewBinding(final OriginalTimerView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with an exception naming the quoted description if the ID
        // is missing from source or the view is not of the given class, so a layout lacking any of
        // these IDs cannot be bound.
        target.mCircleView = Utils.findRequiredViewAsType(source, R.id.timer_original_circle, "field 'mCircleView'", TimerCircleView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.timer_original_text, "field 'mTextView'", TimerTextView.class);
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.original_timer_name, "field 'mNameView'", TextView.class);
        // The view is looked up once and then cast, so the same View object serves both as
        // target's field and as the holder of the reset listener.
        view = Utils.findRequiredView(source, R.id.timer_original_reset, "field 'mResetView' and method 'reset'");
        target.mResetView = Utils.castView(view, R.id.timer_original_reset, "field 'mResetView'", ImageView.class);
        viewReset = view;
        // The listener captures target, so it keeps target reachable until unbind() replaces it
        // with null.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reset();
            }
        });
        target.mControlView = Utils.findRequiredView(source, R.id.control_layout, "field 'mControlView'");
        view = Utils.findRequiredView(source, R.id.timer_original_start2, "field 'mStartView2' and method 'startOrPause'");
        target.mStartView2 = Utils.castView(view, R.id.timer_original_start2, "field 'mStartView2'", TextView.class);
        viewStart2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike reset and reset2, startOrPause and startOrAdd receive the clicked view.
                target.startOrPause(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_original_reset2, "field 'mResetView2' and method 'reset2'");
        target.mResetView2 = Utils.castView(view, R.id.timer_original_reset2, "field 'mResetView2'", TextView.class);
        viewReset2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reset2();
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_original_start_big, "field 'mStartBigView' and method 'startOrAdd'");
        target.mStartBigView = Utils.castView(view, R.id.timer_original_start_big, "field 'mStartBigView'", TextView.class);
        viewStartBig = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startOrAdd(v);
            }
        });
        target.mLabelView = Utils.findRequiredViewAsType(source, R.id.origin_timer_type, "field 'mLabelView'", ImageView.class);
        target.mTipsView = Utils.findRequiredViewAsType(source, R.id.tips_view, "field 'mTipsView'", TextView.class);
        // The body view is looked up only to handle clicks; it is not stored on target.
        view = Utils.findRequiredView(source, R.id.timer_original_body, "method 'clickName'");
        viewBody = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickName();
            }
        });
    }

    @Override
    public void unbind() {
        OriginalTimerView target = this.target;
        // A second unbind() stops here with an exception instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing target's fields drops its references to the layout's views; only the views with
        // listeners also need the steps below.
        target.mCircleView = null;
        target.mTextView = null;
        target.mNameView = null;
        target.mResetView = null;
        target.mControlView = null;
        target.mStartView2 = null;
        target.mResetView2 = null;
        target.mStartBigView = null;
        target.mLabelView = null;
        target.mTipsView = null;

        // Removing each listener releases the anonymous listener that holds target, and the holder
        // fields are then cleared so this binder keeps no views.
        viewReset.setOnClickListener(null);
        viewReset = null;
        viewStart2.setOnClickListener(null);
        viewStart2 = null;
        viewReset2.setOnClickListener(null);
        viewReset2 = null;
        viewStartBig.setOnClickListener(null);
        viewStartBig = null;
        viewBody.setOnClickListener(null);
        viewBody = null;
    }
}
