/*
 * Draws a Combine as two rings, both starting at 12 o'clock and running clockwise. The outer ring
 * has one arc per Original, each sized in proportion to its duration, with fixed gaps between
 * them. The inner, wider ring is split into finished and remaining rounds. setCombine works out
 * the angle scales and stores the Combine, and onDraw does nothing until it has been called with a
 * non-null Combine. Both bounding rectangles are sized from the view's width and height on the
 * first draw.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.sollavex.timer.R;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.util.DensityUtil;

public class CombineTimerCircleView extends View {

    // 两个timer片段之间的间隙
    private float segmentGap = 5f;
    /**
     * Degrees of the outer ring per unit of Original duration, after the gaps are taken out. Zero
     * means it has not been computed yet.
     */
    private float angleScale;
    private float fullAngle = 360f;
    private Paint segmentPaint;

    // 线宽
    private int thickStrokeWidth, thinStrokeWidth;

    /**
     * Used only for the inner ring's bounds: its stroke centre is inset from each edge by
     * innerMargin plus half of outerMargin.
     */
    private int outerMargin, innerMargin;
    private Paint progressPaint;
    private Combine combine;

    // 进度扇形的旋转角度
    private float startAngle = -90f;
    /**
     * Degrees per finished round in the inner ring. For example, 4 rounds gives 90
     * degrees per finished item.
     */
    private float sweepPerUnit;
    /**
     * Pen position while drawSegments walks the Originals. It is reduced modulo 360 after each
     * step so it never grows past a full turn.
     */
    private float currentAngle;

    private boolean hasRunning;
    private RectF segmentRect;
    private RectF progressRect;

    public CombineTimerCircleView(Context context) {
        this(context, null);
    }

    public CombineTimerCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombineTimerCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    private void initPaints() {
        thickStrokeWidth = DensityUtil.dpToPx(10.0F);
        thinStrokeWidth = DensityUtil.dpToPx(3.0F);
        outerMargin = DensityUtil.dpToPx(30.0F);
        innerMargin = DensityUtil.dpToPx(21.0F);

        segmentRect = new RectF();
        progressRect = new RectF();

        segmentPaint = new Paint();
        segmentPaint.setAntiAlias(true);
        segmentPaint.setStyle(Paint.Style.STROKE);
        segmentPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(DensityUtil.dpToPx(38.0F));
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (combine == null) return;
        drawSegments(canvas);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        // A zero right edge means the rect has not been sized yet. It is computed from the first
        // laid-out size and reused on every later draw.
        if (progressRect.right == 0) {
            // Integer division halves outerMargin, so with margins of 21dp and 30dp the arc's
            // centre line sits about 36dp in from each side.
            progressRect.set(innerMargin + outerMargin / 2,
                    innerMargin + outerMargin / 2,
                    getWidth() - innerMargin - outerMargin / 2,
                    getHeight() - innerMargin - outerMargin / 2);
        }
        int finishedRounds = combine.currentRound;
        // 画进度条
        progressPaint.setColor(Color.parseColor("#fbfbfb"));
        // The finished part starts at 12 o'clock and is followed by the remaining part, so
        // together they cover rounds * sweepPerUnit, which is 360 degrees.
        canvas.drawArc(progressRect, startAngle, finishedRounds * sweepPerUnit, false, progressPaint);
        progressPaint.setColor(getResources().getColor(R.color.bg_combine_remain));
        // Starts where the finished arc ended. With 4 rounds and 1 finished, the first arc covers
        // -90 to 0 and this one sweeps 270 degrees from 0.
        canvas.drawArc(progressRect, startAngle + finishedRounds * sweepPerUnit, (combine.rounds - finishedRounds) * sweepPerUnit, false, progressPaint);
    }

    private void drawSegments(Canvas canvas) {
        if (segmentRect.right == 0) {
            // Insetting by half the thick stroke keeps even the widest arcs inside the view
            // bounds.
            segmentRect.set(thickStrokeWidth / 2,
                    thickStrokeWidth / 2,
                    getWidth() - thickStrokeWidth / 2,
                    getHeight() - thickStrokeWidth / 2);
        }
        // 从0点位置开始画timer片段
        // 画笔旋转角 0 ~ 360
        currentAngle = startAngle;
        for (Original original : combine.timeables) {
            // Only an Original that is in progress, and only while the Combine's state is not 5,
            // gets the split elapsed/remaining drawing.
            boolean isHighLight = original.isInProgress() && (combine.getState() != 5);


            // 特殊处理以下高亮的
            if (isHighLight) {
                segmentPaint.setStrokeWidth(thickStrokeWidth);
                // 本段在timer
                float segmentStart = currentAngle;
                // The pen first skips over the elapsed angle so the remaining arc is drawn after
                // it. The elapsed arc is then painted last from segmentStart in the theme color,
                // so it lies over the remaining arc where their round caps meet.
                float highLightSweep = original.passed * angleScale;
                currentAngle += highLightSweep;
                currentAngle %= fullAngle;

                // draw remain
                segmentPaint.setColor(getResources().getColor(R.color.bg_combine_remain));
                canvas.drawArc(segmentRect, currentAngle, (original.duration - original.passed) * angleScale, false, segmentPaint);
                currentAngle += (original.duration - original.passed) * angleScale;
                currentAngle %= fullAngle;

                // draw progress
                segmentPaint.setColor(Color.parseColor(original.themeColor));
                canvas.drawArc(segmentRect, segmentStart, highLightSweep, false, segmentPaint);
            } else {
                // Originals in state 4 keep the thick stroke unless the whole Combine is in state
                // 5; everything else uses the thin stroke.
                if (original.state == 4 && combine.getState() != 5)
                    segmentPaint.setStrokeWidth(thickStrokeWidth);
                else
                    segmentPaint.setStrokeWidth(thinStrokeWidth);
                segmentPaint.setColor(Color.parseColor(original.themeColor));
                canvas.drawArc(segmentRect, currentAngle, original.duration * angleScale, false, segmentPaint);

                currentAngle += original.duration * angleScale;
                currentAngle %= fullAngle;
            }

            // A transparent arc paints nothing visible. The real effect of these lines is to
            // advance the pen by segmentGap degrees between Originals.
            segmentPaint.setColor(Color.TRANSPARENT);
            canvas.drawArc(segmentRect, currentAngle, segmentGap, false, segmentPaint);
            currentAngle += segmentGap;
            currentAngle %= fullAngle;
        }
    }

    public void setCombine(Combine combine) {
        if (combine == null) return;
        hasRunning = false;
        // The scale is computed only on the first call, so later Combines reuse the first one's
        // total duration and Original count.
        if (angleScale == 0) {
            float sum = 0;
            for (Original original : combine.timeables) {
                sum += original.duration;
                if (original.state == 3)
                    hasRunning = true;
            }
            // For Originals of 60000, 30000 and 30000, the gaps take 15 degrees and leave 345, so
            // angleScale is 345 / 120000 = 0.002875 and the first arc spans 172.5 degrees. An
            // empty list or an all-zero total makes this float division non-finite.
            angleScale = (fullAngle - segmentGap * combine.timeables.size()) / sum;
        }

        // 当前进度显示顺时针时间流逝的感觉
        sweepPerUnit = fullAngle / combine.rounds;
        for (Original original : combine.timeables) {
            if (original.state == 3) {
                hasRunning = true;
                break;
            }
        }
        this.combine = combine;
        // Schedules onDraw, which reads the stored Combine.
        invalidate();
    }

    /**
     * Replaces the Combine and redraws only when its state is 5. The angle scales are left
     * unchanged, and calls in any other state are ignored.
     */
    public void refreshCompleted(Combine combine) {
        if (combine.getState() == 5) {
            this.combine = combine;
            invalidate();
        }
    }

}
