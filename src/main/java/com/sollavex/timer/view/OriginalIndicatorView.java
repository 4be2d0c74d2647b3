/*
 * Draws a fixed row of four dots, one in the selected color and the rest in the unselected color.
 * initDots precomputes the dot size, spacing, centers and per-index colors. setSelected rebuilds
 * displayColors and invalidates, and onDraw pairs each center with the display color at the same
 * index.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.sollavex.timer.R;
import com.sollavex.timer.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class OriginalIndicatorView extends View {


    private List<Point> dotCenters = new ArrayList<>(4);
    private List<Integer> displayColors = new ArrayList<>(4);
    private List<Integer> selectedColors = new ArrayList<>(4);
    private List<Integer> unselectedColors = new ArrayList<>(4);
    private int dotSize;
    private int dotSpacing;

    private Paint paint;

    public OriginalIndicatorView(Context context) {
        super(context);
        initDots();
    }

    public OriginalIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDots();
    }

    public OriginalIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDots();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OriginalIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDots();
    }

    private void initDots() {
        // In the layout editor, fixed pixel sizes replace the DensityUtil conversion.
        dotSize = isInEditMode() ? 18 : DensityUtil.dpToPx(6.0F);
        dotSpacing = isInEditMode() ? 33 : DensityUtil.dpToPx(11.0F);
        for (int i = 0; i < 4; ++i) {
            // Each dot starts dotSize + dotSpacing after the previous one; with the editor values
            // 18 and 33 the centers are (9, 9), (60, 9), (111, 9) and (162, 9).
            int offset = i * (dotSize + dotSpacing);
            dotCenters.add(new Point(dotSize / 2 + offset, dotSize / 2));
        }
        paint = new Paint();
        paint.setAntiAlias(true);


        // Colors are kept per index, even though all four entries hold one value, so setSelected
        // can look up a color for any position.
        int colorSelected = getResources().getColor(R.color.original_indicator_selected);
        selectedColors.add(colorSelected);
        selectedColors.add(colorSelected);
        selectedColors.add(colorSelected);
        selectedColors.add(colorSelected);

        int colorUnselected = getResources().getColor(R.color.original_indicator_unselected);
        unselectedColors.add(colorUnselected);
        unselectedColors.add(colorUnselected);
        unselectedColors.add(colorUnselected);
        unselectedColors.add(colorUnselected);

        // Dot 0 shows as selected until setSelected is called.
        displayColors.add(selectedColors.get(0));
        displayColors.add(unselectedColors.get(1));
        displayColors.add(unselectedColors.get(2));
        displayColors.add(unselectedColors.get(3));
    }

    /**
     * An index outside 0 to 3 leaves every dot unselected.
     */
    public void setSelected(int index) {
        displayColors.clear();
        for (int i = 0; i < 4; ++i) {
            if (i == index) {
                displayColors.add(selectedColors.get(i));
            } else {
                displayColors.add(unselectedColors.get(i));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pos = 0;
        for (Point point : dotCenters) {
            paint.setColor(displayColors.get(pos++));
            // The radius is half the size by integer division, so an 18 px dot is drawn with
            // radius 9.
            canvas.drawCircle(point.x, point.y, dotSize / 2, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes only from the dots, not the parent's specs: with the editor values the width
        // is 4 * 18 + 3 * 33 = 171, exactly the last dot's right edge (162 + 9), and the height is
        // 18.
        setMeasuredDimension(dotSize * 4 + dotSpacing * 3, dotSize);
    }
}
