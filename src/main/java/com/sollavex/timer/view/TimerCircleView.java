package com.sollavex.timer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.analytics.Param;
import com.sollavex.timer.db.dao.OriginalManager;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener2.TimeableListener;
import com.sollavex.timer.service.ServiceProxy;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.util.TimeUtil;
import com.sollavex.timer.prefs.TimerPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TimerCircleView extends View implements View.OnClickListener, TimeableListener {
    private final String TAG = "TimerCircleView";

    private float tickStrokeWidth = isInEditMode() ? 3f : DensityUtil.dpToPx(1F);
    private float compactTickStrokeWidth = isInEditMode() ? 1.5f : DensityUtil.dpToPx(0.5F);
    private float compactArcStrokeWidth = isInEditMode() ? 1.5f : DensityUtil.dpToPx(1F);
    private float arcStrokeWidth = isInEditMode() ? 6f : DensityUtil.dpToPx(2F);
    private float compactArcWidth = isInEditMode() ? 5f : DensityUtil.dpToPx(3.5F);
    private float arcWidth = isInEditMode() ? 21f : DensityUtil.dpToPx(7F);
    private int width;
    private int height;
    private Paint dialPaint;
    private int dialColor = Color.parseColor("#f2f2f2");
    private int tickColor = Color.parseColor("#aaaaaa");
    private Paint tickPaint;
    private Paint arcPaint;
    private RectF arcBounds = new RectF();
    private RectF ringBounds = new RectF();
    private TextPaint textPaint;
    private float textSize = DensityUtil.spToPx(10F);
    private float compactTextSize = DensityUtil.spToPx(6F);
    private LinearGradient hourGradient;
    private int[] hourColors;
    private LinearGradient minuteGradient;
    private int[] minuteColors;

    private int[] hourAngles;
    private int[] minuteAngles;
    private int radius;
    private long duration;
    private long rest;
    private String label;
    private boolean compact;
    private TimeSelectDialog editor;
    private Original original;

    boolean clickable = true;
    float downX, downY, upX, upY;
    private ServiceProxy timerService;

    public TimerCircleView(Context context) {
        this(context, null);
    }

    public TimerCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        timerService = LeApplication.getInstance().getServiceController();
        initPaints();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TimerCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        timerService = LeApplication.getInstance().getServiceController();
        initPaints();
    }

    private void initPaints() {
        dialPaint = new Paint();
        dialPaint.setColor(dialColor);
        dialPaint.setAntiAlias(true);
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setStrokeWidth(compact ? 1F : 3f);

        tickPaint = new Paint();
        tickPaint.setColor(tickColor);
        tickPaint.setStrokeWidth(compact ? compactTickStrokeWidth : tickStrokeWidth);
        tickPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new TextPaint();
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(compact ? compactTextSize : textSize);
        textPaint.setAntiAlias(true);

        hourAngles = new int[24];
        for (int i = 0; i < hourAngles.length; i++) {
            hourAngles[i] = 15 * i;
        }

        minuteAngles = new int[60];
        for (int i = 0; i < minuteAngles.length; i++) {
            minuteAngles[i] = 6 * i;
        }

        setOnClickListener(this);
    }

    public int measureText(Paint paint, String measureText) {
        int w = 0;
        if ((measureText != null) && measureText.length() > 0) {
            int len = measureText.length();
            float[] widths = new float[len];
            paint.getTextWidths(measureText, widths);

            for (int j = 0; j < len; j++) {
                w += (int) Math.ceil(widths[j]);
            }
        }
        return w;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        dialPaint.setStrokeWidth(compact ? 1F : 3f);
        textPaint.setTextSize(compact ? compactTextSize : textSize);
        canvas.drawCircle(width / 2, height / 2, radius, dialPaint);

        tickPaint.setStrokeWidth(compact ? compactTickStrokeWidth : tickStrokeWidth);
        float textHeight = 25f;
        boolean isFirst = true;
        for (int hourAngle : hourAngles) {
            int startX = offsetX((int) (radius * 0.9 * Math.sin(Math.toRadians(hourAngle))));
            int startY = offsetY((int) (radius * 0.9 * Math.cos(Math.toRadians(hourAngle))));

            int stopX = offsetX((int) (radius * 0.95 * Math.sin(Math.toRadians(hourAngle))));
            int stopY = offsetY((int) (radius * 0.95 * Math.cos(Math.toRadians(hourAngle))));

            canvas.drawLine(startX, startY, stopX, stopY, tickPaint);
            if (isFirst) {
                isFirst = false;
                int offsetX = Math.abs(stopX - startX);
                int offsetY = Math.abs(stopY - startY);
                textHeight = (int) Math.sqrt(Math.pow(offsetY, 2) + Math.pow(offsetX, 2)) + 10;
            }

            if (hourAngle % 90 == 0) {
                //画文字
                float fontHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
                label = String.valueOf((hourAngle - 90) / 90 * 6 + 6);
                if (hourAngle == 0) {
                    label = "24h";
                }
                int labelLength = measureText(textPaint, label);
                float x = width / 2 - labelLength / 2;
                float y = height / 2;
                int offset = compact ? 5 : 0;
                int labelY = (int) (radius - textHeight - (compact ? compactTextSize : textSize) / 1.5F) + offset;
                canvas.drawText(label, (float) (x + labelY * Math.sin(Math.toRadians(hourAngle)))
                        , (float) (y - labelY * Math.cos(Math.toRadians(hourAngle))) + fontHeight / 3f, textPaint);
            }
        }

        for (int minuteAngle : minuteAngles) {
            float ratio = minuteAngle % 90 == 0 ? 1.15f : 1.1f;
            int startX = offsetX((int) (radius * 1.05 * Math.sin(Math.toRadians(minuteAngle))));
            int startY = offsetY((int) (radius * 1.05 * Math.cos(Math.toRadians(minuteAngle))));

            int stopX = offsetX((int) (radius * ratio * Math.sin(Math.toRadians(minuteAngle))));
            int stopY = offsetY((int) (radius * ratio * Math.cos(Math.toRadians(minuteAngle))));

            canvas.drawLine(startX, startY, stopX, stopY, tickPaint);

            if ((minuteAngle == 0) || (minuteAngle % 5 == 0)) {
                //画文字
                label = (minuteAngle == 0) ? "0min" : String.valueOf(minuteAngle / 6);

                int offsetX = Math.abs(stopX - startX);
                int offsetY = Math.abs(stopY - startY);
                float labelHeight = (int) Math.sqrt(Math.pow(offsetY, 2) + Math.pow(offsetX, 2)) + 10;
                labelHeight = compact ? labelHeight - 5f : labelHeight + 10f;
                int labelLength = measureText(textPaint, label);
                float x = width / 2 - labelLength / 2;
                float y = height / 2;
                float fontHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
                int labelY = (int) (radius + labelHeight + (compact ? compactTextSize : textSize) / 1.2f);
                canvas.drawText(label, (float) (x + labelY * Math.sin(Math.toRadians(minuteAngle)))
                        , (float) (y - labelY * Math.cos(Math.toRadians(minuteAngle))) + fontHeight / 3f, textPaint);
            }
        }

        //轨迹计时
        ensureColors();
        ensureGradients();

        arcPaint.setStrokeWidth(compact ? compactArcStrokeWidth : arcStrokeWidth);
        arcPaint.setShader(minuteGradient);

        float percentage = TimeUtil.splitDuration(rest)[1] / 60F;
        canvas.drawArc(arcBounds, -90, percentage * 360, false, arcPaint);

        arcPaint.setStrokeWidth(compact ? compactArcWidth : arcWidth);
        arcPaint.setShader(hourGradient);

        percentage = TimeUtil.splitDuration(rest)[0] / 24F;
        canvas.drawArc(arcBounds, -90, percentage * 360, false, arcPaint);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRest(long rest) {
        this.rest = rest;
    }

    public void setHourColors(int[] hourColors) {
        this.hourColors = hourColors;
        hourGradient = null;
    }

    public void setMinuteColors(int[] minuteColors) {
        this.minuteColors = minuteColors;
        minuteGradient = null;
    }

    private void ensureColors() {
        if (hourColors == null) {
            hourColors = new int[] {Color.parseColor("#ff665e"), Color.parseColor("#ffe294")};
        }
        if (minuteColors == null) {
            minuteColors = hourColors;
        }
    }

    private void ensureGradients() {
        if (hourGradient == null) {
            hourGradient = new LinearGradient(3f, 3f
                    , getWidth() - 3
                    , getHeight() - 3
                    , hourColors
                    , null
                    , Shader.TileMode.CLAMP);
        }

        if (minuteGradient == null) {
            minuteGradient = new LinearGradient(3f, 3f
                    , getWidth() - 3
                    , getHeight() - 3
                    , minuteColors
                    , null
                    , Shader.TileMode.CLAMP);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        upX = 0.0F;
        upY = 0.0F;
        if (event.getPointerCount() > 1) {
            return super.onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                LogUtil.debug(TAG, "onTouchEvent:ACTION_DOWN");
                clickable = true;
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                LogUtil.debug(TAG, "onTouchEvent:ACTION_UP");
                upX = event.getX();
                upY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                LogUtil.debug(TAG, "onTouchEvent:ACTION_MOVE");
                if (Math.abs(event.getX() - downX) > 100 || Math.abs(event.getY() - downY) > 100) {
                    clickable = false;
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (!clickable) {
            LogUtil.debug(TAG, "needClickEvent false");
            return;
        }
        double distance = (int) Math.sqrt(Math.pow(Math.abs(upX - width / 2), 2) + Math.pow(Math.abs(upY - height / 2), 2));
        if (distance > radius) {
            LogUtil.debug(TAG, "touch point outsize circle");
            return;
        }

        showEditor();
    }

    private void showEditor() {
        // There is nothing to edit before a timer is set.
        if (original == null) {
            return;
        }
        if (original.isInProgress()) {
            LogUtil.warn(TAG, "is active, do not edit.");
            return;
        }

        TimerPreferences.getInstance().putBoolean("need_show_tips", false);
        if (editor == null) {
            editor = new TimeSelectDialog(getContext(), original, new TimeSelectDialog.TimeSelectListener() {
                @Override
                public void onSave(String name, String label, long duration, boolean soundOn, boolean shakeOn) {
                    Analytics.getInstance().logEvent("basictimer_editor_save", new Param("basiceditor_save", duration / 1000));
                    LogUtil.debug(TAG, name + "," + label + ",date=" + DateUtils.formatDuration(duration) + "," + soundOn + "," + shakeOn);
                    original.name = name;
                    original.label = label;
                    original.duration = duration;
                    original.sound = soundOn;
                    original.vibrate = shakeOn;

                    Observable.create(new ObservableOnSubscribe<Long>() {
                        @Override
                        public void subscribe(ObservableEmitter<Long> emitter) {
                            emitter.onNext(OriginalManager.update(original));
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long result) {
                                    if (result != -1L) {
                                        timerService.onTimeableEdited(original);
                                    } else {
                                        LogUtil.warn(TAG, "edit original failed.");
                                    }
                                }
                            });

                }

                @Override
                public void onCancel() {
                    Analytics.getInstance().logEvent("basictimer_editor_close");
                }

                @Override
                public void onSoundToggled(boolean openSound) {
                    if (openSound) {
                        Analytics.getInstance().logEvent("basictimer_editor_openmusic");
                    } else {
                        Analytics.getInstance().logEvent("basictimer_editor_closemusic");
                    }
                }

                @Override
                public void onShakeToggled(boolean openShake) {
                    if (openShake) {
                        Analytics.getInstance().logEvent("basictimer_editor_openshake");
                    } else {
                        Analytics.getInstance().logEvent("basictimer_editor_closeshake");
                    }
                }
            });
        } else {
            editor.updateTimer(original);
        }
        Analytics.getInstance().logEvent("basictimer_editor_show");
        editor.show();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        int min = Math.min(width, height);
        radius = (int) ((compact ? min / 2 * 0.74F : min / 2 * 0.75F));
        int paddingX = (width - radius * 2) / 2;
        int paddingY = (height - radius * 2) / 2;
        arcBounds.set(paddingX, paddingY, getWidth() - paddingX, getHeight() - paddingY);
        ringBounds.set(arcBounds);
    }

    private int offsetX(int value) {
        return width / 2 + value;
    }

    private int offsetY(int value) {
        return height / 2 - value;
    }

    public void setOriginal(Original original) {
        this.original = original;
        if (original == null) {
            rest = 0L;
            duration = 1L;
        } else {
            this.duration = original.duration;
            this.rest = original.getRemaining();
            //设置时钟颜色
            String[] colors = original.colors.split(",");
            hourColors = new int[colors.length];
            for (int i = 0; i < hourColors.length; i++) {
                hourColors[i] = Color.parseColor(colors[i]);
                LogUtil.debug(TAG, "mHourColors" + hourColors[i]);
            }

            // The minute arc follows the timer's colours too.
            minuteColors = null;
            hourGradient = null;
            minuteGradient = null;

            invalidate();
        }
    }

    @Override
    public void onTimeableProgress(Timeable timeable) {
        rest = timeable.duration - timeable.passed;
        invalidate();
    }

    @Override
    public void onTimeableEdited(Timeable timeable) {}

    @Override
    public void onTimeableStateChanged(Timeable timeable) {
        if (timeable.state == 1 || timeable.state == 5 || timeable.state == 4) {
            rest = timeable.duration;
            invalidate();
        }
    }

    public void setCompact() {
        compact = true;
        invalidate();
    }
}
