/*
 * A compound button that paints itself instead of using a drawable. onMeasure asks for 48 by 28 dp
 * unless the parent imposes a size. onDraw fills a fully rounded track in one of two colours
 * chosen by the checked state, with a white thumb at the matching end. Every state change goes
 * through setChecked, which invalidates, so setCheckedImmediately and taps both repaint on the
 * next frame.
 */
package com.sollavex.timer.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb at its left (off) or right (on) end.
 * A tap toggles it.
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Pixels per dp, read once at construction; it scales both the preferred size and the thumb's
     * inset.
     */
    private final float density = getResources().getDisplayMetrics().density;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * Sets the state at once; there is no animation to skip.
     */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the dp request under AT_MOST or UNSPECIFIED and takes the parent's
        // size under EXACTLY; at density 3 the request is 144 by 84 px.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // Half the height as corner radius gives semicircular ends. For an 84 px tall view at
        // density 3, the thumb centre sits at x=42 or x=width-42 with radius 42-6=36, leaving a 6
        // px rim of track around it.
        float radius = height / 2;
        track.set(0, 0, getWidth(), height);
        paint.setColor(isChecked() ? Color.parseColor("#59a7fc") : Color.parseColor("#dddddd"));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float thumbX = isChecked() ? getWidth() - radius : radius;
        canvas.drawCircle(thumbX, radius, radius - 2 * density, paint);
    }
}
