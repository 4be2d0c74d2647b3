/*
 * Draws a LinearLayout with its content clipped to rounded corners. The corner radius is read from
 * the le_radius attribute at construction and handed to a CircleClipper. The clipper is given the
 * view's size after every layout pass and is asked to clip the canvas before the layout and its
 * children draw.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sollavex.timer.R;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.view.widget.CircleClipper;

public class RoundedLinearLayout extends LinearLayout {
    private int radius;
    private CircleClipper roundHelper;

    public RoundedLinearLayout(Context context) {
        this(context, null);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Le);
        // The corner radius comes from le_radius and defaults to 6dp if that is not set.
        radius = mTypedArray.getDimensionPixelSize(R.styleable.Le_le_radius, DensityUtil.dpToPx(6));
        mTypedArray.recycle();

        // The clipper receives the radius only here, so the radius is fixed once construction
        // finishes.
        if(roundHelper == null) {
            roundHelper = new CircleClipper(this, getContext());
            roundHelper.setRadius(getRadius());
        }
    }

    /**
     * Repeats the three-argument constructor's setup for API 21 and later; each constructor reads
     * the radius and creates the clipper on its own, so the two must be kept in step.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Le);
        radius = mTypedArray.getDimensionPixelSize(R.styleable.Le_le_radius, DensityUtil.dpToPx(6));
        mTypedArray.recycle();

        if(roundHelper == null) {
            roundHelper = new CircleClipper(this, getContext());
            roundHelper.setRadius(getRadius());
        }
    }

    private int getRadius() {
        return radius;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The size is passed after super.onLayout, so the clipper works with the current width and
        // height and a resized view gets its corners at the new edges.
        roundHelper.setSize(getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping comes before super.draw() so the background and children fall inside the
        // clipped area. The restore() below must stay paired with this step, because
        // Canvas.restore() throws when no state is left to restore.
        roundHelper.clip(canvas);
        super.draw(canvas);
        canvas.restore();
    }
}
