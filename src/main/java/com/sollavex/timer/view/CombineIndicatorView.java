/*
 * Draws a row of indicator dots, one per item, with one dot in the selected color and the others
 * in a translucent one. setList sets the count and rebuilds the dot centers, colors and paint;
 * setSelected only rebuilds the colors; onMeasure sizes the view to fit the dots exactly; onDraw
 * paints one circle per center. The constructors call setList with zero, so the lists exist before
 * the first draw.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.sollavex.timer.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CombineIndicatorView extends View {

    private Paint paint;
    private int dotSize, dotSpacing;
    private int selectedColor, unselectedColor;
    private List<Point> dotCenters;
    private List<Integer> dotColors;
    private int count;


    public CombineIndicatorView(Context context) {
        super(context);
        initView();
    }

    public CombineIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CombineIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CombineIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // In the layout editor fixed pixel sizes are used instead of the DensityUtil conversion.
        dotSize = isInEditMode() ? 18 : DensityUtil.dpToPx(6.0F);
        dotSpacing = isInEditMode() ? 33 : DensityUtil.dpToPx(11.0F);
        // Zero dots leaves onDraw nothing to draw and makes the view measure zero wide.
        setList(0);
    }

    public void setList(int size) {
        this.count = size;
        // 间距个数
        int spaceCount = this.count - 1 < 0 ? 0 : (this.count - 1);
        // 获取总宽度
        int totalWidth = this.count * dotSize + spaceCount * dotSpacing;
        // 获取x起始点
        int startX = (getWidth() - totalWidth) / 2;

        // 计算位置
        this.dotCenters = new ArrayList<>(this.count);
        // 注意第一个dot的圆心x为dotSize / 2
        for (int i = 0; i < this.count; i++) {
            // Centers start at the view's left edge: with dotSize 18 and dotSpacing 33, dots 0, 1
            // and 2 sit at x = 9, 60 and 111, all at y = 9.
            int dotCenterX = dotSize / 2 + (dotSize + dotSpacing) * i;
            this.dotCenters.add(new Point(dotCenterX, dotSize / 2));
        }

        // 画笔初始化
        paint = new Paint();
        paint.setAntiAlias(true);

        // 颜色初始化
        selectedColor = Color.parseColor("#59A7FC");
        unselectedColor = Color.parseColor("#4c59A7FC");
        dotColors = new ArrayList<>(this.count);
        // 注意第一个默认为选中颜色
        dotColors.add(selectedColor);
        // Starts at 1 because index 0 was just added; with a count of zero the list still holds
        // that one entry, which onDraw never reads since there are no centers.
        for (int i = 1; i < this.count; i++) {
            dotColors.add(unselectedColor);
        }
        // The width follows the count, so the view is measured again.
        requestLayout();
        invalidate();
    }

    /**
     * An index outside 0 to count-1 leaves every dot unselected; the color list is rebuilt to
     * exactly count entries.
     */
    public void setSelected(int index) {
        dotColors.clear();
        for (int i = 0; i < this.count; i++) {
            if (i == index) {
                dotColors.add(selectedColor);
            } else {
                dotColors.add(unselectedColor);
            }
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int index = 0;
        for (Point center : this.dotCenters) {
            // The color is looked up by the same position as the center, so colors must have at
            // least as many entries as centers.
            paint.setColor(dotColors.get(index));
            canvas.drawCircle(center.x, center.y, dotSize / 2, paint);
            index++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 间距个数
        int spaceCount = this.count - 1 < 0 ? 0 : (this.count - 1);
        // 获取总宽度
        int totalWidth = this.count * dotSize + spaceCount * dotSpacing;
        // The incoming specs are ignored: width is count dots plus count-1 gaps and height is one
        // dot, e.g. 3 dots of 18 with gaps of 33 measure 3*18 + 2*33 = 120 by 18.
        setMeasuredDimension(totalWidth, dotSize);
    }
}
