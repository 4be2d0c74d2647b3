/*
 * onSizeChanged sizes the CircleClipper to this view. draw wraps all of the drawing, background
 * and children alike, in the clip and restores the canvas afterwards.
 */
package com.sollavex.timer.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout clipped to corners of half its smaller side: on a square view its background colour
 * shows as a disc.
 */
public class CircleFrameLayout extends FrameLayout {
    private final CircleClipper clipper = new CircleClipper(this, getContext());

    public CircleFrameLayout(Context context) {
        this(context, null);
    }

    public CircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is half the smaller side: a 200 by 100 view gets radius 50 and a pill shape,
        // and a square view gets a circle.
        clipper.setRadius(Math.min(w, h) / 2);
        clipper.setSize(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        clipper.clip(canvas);
        super.draw(canvas);
        // Pairs with the save made in clip().
        canvas.restore();
    }
}
