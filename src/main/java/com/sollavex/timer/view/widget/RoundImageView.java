/*
 * Image view that paints its drawable, stretched to fill the view, through a bitmap shader and
 * clipped to a circle or a rounded rectangle. Attributes read at construction set the radius and
 * the per-corner flags, onSizeChanged keeps bounds at the view's size, and onDraw combines them on
 * every frame. Each draw turns the drawable into a bitmap and rebuilds the shader, and any
 * exception while drawing is printed and ends that draw.
 */
package com.sollavex.timer.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sollavex.timer.R;
import com.sollavex.timer.util.DensityUtil;

public class RoundImageView extends AppCompatImageView {

    /**
     * Default corner radius of 7 dp, replaced by riv_radius when that attribute is set.
     */
    private float radius = DensityUtil.dpToPx(7.0F);

    /**
     * Each flag is false when its attribute is absent.
     */
    private boolean roundBottomRight;
    private boolean roundBottomLeft;
    private boolean roundTopLeft;
    private boolean roundTopRight;
    private boolean circle;
    private boolean extendBottomLeft;
    private boolean extendBottomRight;

    private Paint paint;

    private Matrix matrix;

    private RectF bounds;

    /**
     * Drawn when no drawable is set; 0 means none, in which case nothing is painted.
     */
    @DrawableRes private int defaultImageResource;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Commer_RoundImageView);

        roundBottomRight = typedArray.getBoolean(R.styleable.Commer_RoundImageView_riv_round_bottom_right, false);
        roundBottomLeft = typedArray.getBoolean(R.styleable.Commer_RoundImageView_riv_round_bottom_left, false);
        roundTopLeft = typedArray.getBoolean(R.styleable.Commer_RoundImageView_riv_round_top_left, false);
        roundTopRight = typedArray.getBoolean(R.styleable.Commer_RoundImageView_riv_round_top_right, false);
        extendBottomRight = typedArray.getBoolean(R.styleable.Commer_RoundImageView_riv_extend_bottom_right, false);
        extendBottomLeft = typedArray.getBoolean(R.styleable.Commer_RoundImageView_riv_extend_bottom_left, false);
        circle = typedArray.getBoolean(R.styleable.Commer_RoundImageView_riv_circle, false);

        radius = typedArray.getDimension(R.styleable.Commer_RoundImageView_riv_radius, radius);
        typedArray.recycle();

        matrix = new Matrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setDefaultImageResource(@DrawableRes int resId) {
        defaultImageResource = resId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();

            if (drawable == null) {
                if(defaultImageResource != 0) {
                    drawable = getContext().getResources()
                                    .getDrawable(defaultImageResource);
                } else {
                    return;
                }
            }

            setUpShader(drawable);

            if (circle) {
                // The radius comes from the width alone, inset by 4 px, so a view taller than it
                // is wide leaves space above and below the circle.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4, paint);
                return;
            }

            // Growing the rect 20 px past the view pushes the corners on those sides out of sight.
            // A copy grows, so bounds keeps the view's size from one draw to the next.
            RectF rect = new RectF(bounds);
            if (extendBottomRight) {
                rect.bottom += 20;
                rect.right += 20;
            }

            if (extendBottomLeft) {
                rect.bottom += 20;
                rect.left -= 20;
            }

            canvas.drawRoundRect(rect, radius, radius, paint);

            // Covering a corner with a square makes that corner sharp again.
            if (roundTopLeft) {
                canvas.drawRect(0, 0, radius, radius, paint);
            }

            if (roundTopRight) {
                canvas.drawRect(getWidth() - radius, 0, getWidth(), radius, paint);
            }

            if (roundBottomLeft) {
                canvas.drawRect(0, getHeight() - radius, radius, getHeight(), paint);
            }

            if (roundBottomRight) {
                canvas.drawRect(getWidth() - radius, getHeight() - radius, getWidth(), getHeight(), paint);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is rendered into a new ARGB_8888
     * bitmap at its intrinsic size, except a nine-patch, which uses the view size once laid out so
     * its patches do the stretching instead of the shader.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (drawable instanceof NinePatchDrawable && getWidth() != 0 && getHeight() != 0) {
            width = getWidth();
            height = getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    private void setUpShader(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        Bitmap bitmap = drawableToBitmap(drawable);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        // Scales each axis separately so the bitmap covers the view exactly, e.g. a 100 x 50
        // bitmap in a 200 x 200 view scales by 2 and 4, so the aspect ratio is not kept.
        matrix.setScale(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    /**
     * Takes a pixel value, unlike the dp default, and is used from the next draw onward.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * When true, the next draw uses the circle path and ignores the corner and extend flags.
     */
    public void setCircle(boolean circle) {
        this.circle = circle;
    }

}
