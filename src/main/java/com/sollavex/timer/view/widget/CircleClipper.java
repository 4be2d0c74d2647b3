/*
 * Keeps a rounded-rectangle Path that is rebuilt from bounds and radius whenever either changes,
 * so setRadius and setSize may be called in any order.
 */
package com.sollavex.timer.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Clips a view's drawing to a rounded rectangle of its size. clip() saves the canvas; the host
 * restores it after drawing.
 */
public class CircleClipper {
    /**
     * The path is empty until setSize gives it non-zero bounds, and clipping to an empty path
     * shows nothing.
     */
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private int radius;

    public CircleClipper(View host, Context context) {
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updatePath();
    }

    public void setSize(int width, int height) {
        bounds.set(0, 0, width, height);
        updatePath();
    }

    public void clip(Canvas canvas) {
        // Every clip needs a matching canvas.restore, or the clip stays in force for all later
        // drawing on that canvas.
        canvas.save();
        canvas.clipPath(path);
    }

    private void updatePath() {
        path.reset();
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }
}
