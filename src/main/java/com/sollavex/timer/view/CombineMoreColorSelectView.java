/*
 * A flow layout of round color swatches built from a fixed 2 by 5 palette of hex strings, spaced
 * so five swatches and their gaps fill the screen width. Each swatch is a CircleFrameLayout filled
 * with its color and holding an ImageView whose id is the parsed color int and whose tag is the
 * hex string; the id finds a swatch and the tag is what gets reported. A real click or one
 * triggered by setSelectColor runs onColorClicked, which keeps one swatch selected and calls the
 * listener only when the selection changes. Nothing is shown until addColorItems runs.
 */
package com.sollavex.timer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sollavex.timer.R;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.view.widget.CircleFrameLayout;
import com.sollavex.timer.view.widget.FlowLayout;

public class CombineMoreColorSelectView extends FlowLayout {

    private OnColorSelectListener listener;
    private int itemSize;
    /**
     * Five per row drives both the width sum and the number of gaps between them.
     */
    private final int colorsPerRow = 5;

    // 颜色盘配置(5x2)
    private String[][] colorPalette = {
            {"#ffdf7f", "#ff5a5a", "#9f92ff", "#6db3ff", "#6972ff"},
            {"#ff8b4b", "#fd5aff", "#71e684", "#7b6dff", "#9abaca"}
    };


    public CombineMoreColorSelectView(Context context) {this(context, null);
    }


    public CombineMoreColorSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CombineMoreColorSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @SuppressLint("ResourceType")
    public void addColorItems(int horizonMargin, int selectColor) {
        itemSize = DensityUtil.dpToPx(40.0F);
        setOrientation(0);
        // 水平间隙计算
        int totalSpace = DensityUtil.getScreenWidth(getContext()) - getPaddingLeft() - getPaddingRight() - itemSize * colorsPerRow
                - horizonMargin * 2;
        setHorizontalSpacing(totalSpace / (colorsPerRow - 1));
        setVerticalSpacing(DensityUtil.dpToPx(12.0F));

        // 颜色行循环
        for (String[] row : this.colorPalette) {
            // 列循环
            for (String color : row) {
                // 生成颜色项
                CircleFrameLayout frame = new CircleFrameLayout(getContext());
                ImageView imageView = new ImageView(getContext());
                frame.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                FlowLayoutParams params = new FlowLayoutParams(itemSize, itemSize);
                frame.setBackgroundColor(Color.parseColor(color));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setTag(color);
                // The id is the color int, not a resource id, which is why ResourceType lint is
                // suppressed; lookups compare ints, so "#FFDF7F" matches "#ffdf7f".
                imageView.setId(Color.parseColor(color));
                imageView.setImageResource(R.drawable.selector_color_select);
                // Each call appends ten more swatches; existing children are not removed.
                addView(frame, params);
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onColorClicked(v);
                    }
                });
                // Preselecting here sets the state directly and does not call the listener.
                if (selectColor == Color.parseColor(color)) {
                    imageView.setSelected(true);
                }
            }
        }

    }


    @SuppressLint("ResourceType")
    public void setSelectColor(String selectColor) {
        // A null or empty string is ignored; a string Color.parseColor cannot read throws.
        if (TextUtils.isEmpty(selectColor)) {
            return;
        }
        for (int k = 0; k < getChildCount(); k++) {
            View frame = getChildAt(k);
            View imageView = null;
            // Only frames holding exactly one child are treated as swatches.
            if (frame instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) frame;
                if (group.getChildCount() == 1) {
                    imageView = group.getChildAt(0);
                }
            }
            if (imageView != null && imageView.getId() == Color.parseColor(selectColor)) {
                // performClick goes through onColorClicked, so the listener hears about it unless
                // that color was already selected.
                imageView.performClick();
            }
        }
    }


    /**
     * Walks every swatch: the matching one is selected, any other selected one is cleared, and
     * clicking the already selected color changes nothing and reports nothing.
     */
    private void onColorClicked(View image) {
        // 遍历子项更新选择状态
        for (int k = 0; k < getChildCount(); k++) {
            View frame = getChildAt(k);
            View imageView = null;
            if (frame instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) frame;
                if (group.getChildCount() == 1) {
                    imageView = group.getChildAt(0);
                }
            }
            if (imageView != null && imageView.getId() == image.getId()) {
                if (!image.isSelected()) {
                    image.setSelected(true);
                    String color = (String) image.getTag();
                    if (this.listener != null) {
                        this.listener.onColorSelected(color);
                    }
                }
            } else if (imageView != null && imageView.isSelected()) {
                imageView.setSelected(false);
            }
        }
    }


    public void setOnItemClickListener(OnColorSelectListener listener) {
        this.listener = listener;
    }


    public interface OnColorSelectListener {
       void onColorSelected(String color);
    }
}
