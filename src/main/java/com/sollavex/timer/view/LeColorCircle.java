/*
 * Draws a filled, anti-aliased circle in one color, which stays transparent until setColor is
 * called. onMeasure sizes the view from its layout params and derives radius as half the shorter
 * side. setRadius works the other way: it writes a square of twice the radius into the layout
 * params and requests a new layout. onDraw centers the circle at (radius, radius), so it sits in
 * the top-left square of the view.
 */
package com.sollavex.timer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sollavex.timer.R;

/***
 * 绘制圆形，用于显示设置的颜色
 * */
public class LeColorCircle extends View {
    private final String tag = "LeColorCircle";
    /**
     * Resolved in the field initializer, which runs after the View constructor has made resources
     * available.
     */
    private final int defaultColor = getResources().getColor(android.R.color.transparent);//默认颜色
    private final int defaultSize = getResources().getDimensionPixelSize(R.dimen.view_circle_default_size);//默认宽高
    private int color;//绘制的颜色
    private int radius;
    private Paint paint;//画笔
    public LeColorCircle(Context context) {
        super(context);
        color = defaultColor;
        initPaint();
    }

    public LeColorCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = defaultColor;
        initPaint();
    }

    public LeColorCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color = defaultColor;

        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeColorCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        color = defaultColor;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);//设置抗锯齿
        paint.setColor(color);
    }

    public void setColor(@ColorInt int color) {
        // Repaints only when the color actually changes.
        if (this.color != color) {
            this.color = color;
            paint.setColor(this.color);
            invalidate();
        }
    }

    public void setRadius(int radius) {
        if (this.radius != radius) {
            this.radius = radius;
            // Layout params must already be set, since getLayoutParams() is written to directly.
            getLayoutParams().width = this.radius * 2;
            getLayoutParams().height = this.radius * 2;
            requestLayout();
        }
    }

@Override
protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    canvas.drawCircle(radius,radius,radius,paint);

}

@Override
protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);


}

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The incoming measure specs are ignored except for MATCH_PARENT, which takes the size they
    // give. Size comes from the layout params, or defaultSize for WRAP_CONTENT.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    final ViewGroup.LayoutParams lp = getLayoutParams();
    int measuredWidth,measuredHeight;
    if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
        measuredWidth = defaultSize;
    } else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
        measuredWidth = getMeasuredWidth();
    } else {
        measuredWidth = lp.width;
    }
    if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
        measuredHeight = defaultSize;
    } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
        measuredHeight = getMeasuredHeight();
    } else {
        measuredHeight = lp.height;
    }
    // A 40 by 60 pixel view gives radius 20, so the circle fills the 40 pixel square at the
    // top-left. The next measure also overwrites any value from setRadius; for example,
    // setRadius(15) leads to 30 by 30 params, which give radius 15 again.
    radius = Math.min(measuredWidth, measuredHeight) / 2;
    setMeasuredDimension(measuredWidth, measuredHeight);
}
}
