/*
 * Horizontal row of star CheckBoxes driven by XML attributes or setters. Each setter stores its
 * value and calls rebuildStars, which throws away the children and recreates them from countNum,
 * countSelected, size, margin and drawable. A tap on a star sets the rating to that star's
 * position, relights the row and reports the new count to the optional listener. The tapered
 * option shrinks stars toward both ends of an odd-sized row.
 */
package com.sollavex.timer.feedback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sollavex.timer.R;
import com.sollavex.timer.util.DensityUtil;

/**
 * 自定义rating bar
 */
public class CustomRatingBar extends LinearLayout {

	private int countNum;
	private int countSelected;
	private boolean enabled; // 是否可点击
	private boolean tapered; // 渐变星星

	private float starSize;
	private float starMargin;
	private int starDrawable;

	private OnRatingChangeListener onRatingChangeListener;

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults are 5 stars, none lit, not clickable.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonRatingBar);
		countNum = a.getInt(R.styleable.CommonRatingBar_crb_count, 5);
		countSelected = a.getInt(R.styleable.CommonRatingBar_crb_count_selected, 0);
		enabled = a.getBoolean(R.styleable.CommonRatingBar_crb_clickable, false);
		tapered = a.getBoolean(R.styleable.CommonRatingBar_crb_tapered, false);

		// A size of zero is the marker rebuildStars uses to fall back to wrap-content stars.
		starSize = a.getDimension(R.styleable.CommonRatingBar_crb_star_size, DensityUtil.dpToPx(0.0F));
		starMargin = a.getDimension(R.styleable.CommonRatingBar_crb_star_margin, DensityUtil.dpToPx(0.0F));
		// -1 marks "no drawable given"; rebuildStars replaces it with the default selector on
		// first build.
		starDrawable = a.getResourceId(R.styleable.CommonRatingBar_crb_star_drawable, -1);

		rebuildStars();
	}

	/**
	 * 获取有多少颗星星
	 */
	public int getCountNum() {
		return countNum;
	}

	/**
	 * 设置多少颗星星
	 */
	public void setCountNum(int countNum) {
		this.countNum = countNum;
		rebuildStars();
	}

	/**
	 * 获取点亮了几颗星
	 */
	public int getCountSelected() {
		return countSelected;
	}

	/**
	 * 点亮几颗星
	 */
	public void setCountSelected(int countSelected) {
		// Counts above countNum are ignored and leave the old rating; other values replace it and
		// rebuild the row.
		if (countSelected > countNum) { // countNum是最大的星数
			return;
		}

		this.countSelected = countSelected;
		rebuildStars();
	}

	/**
	 * Rebuilds from scratch so the children always match countNum in order; the click listener
	 * depends on child i being star i.
	 */
	private void rebuildStars() {
		removeAllViews();

		for (int i = 0; i < countNum; i++) {
			CheckBox checkBox = new CheckBox(getContext());
			LinearLayout.LayoutParams layoutParams;
			if (starSize == 0) { // 没读到
				layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			} else {
				layoutParams = new LayoutParams((int) starSize, (int) starSize);
			}

			// Only odd counts taper, so the middle star is full size. For countNum 5 the divisor
			// is 5/2+1 = 3, and positions 0..4 map to index 0,1,2,1,0, giving factors 1/3, 2/3, 1,
			// 2/3, 1/3.
			if (tapered && countNum % 2 != 0) {
				Log.e("xxx", "" + layoutParams.width);
				int index = i;
				if (i > countNum / 2) {
					index = countNum - 1 - i;
				}
				float factor = (index + 1f) / (countNum / 2 + 1);
				layoutParams.width = (int) (layoutParams.width * factor);
				layoutParams.height = layoutParams.width;
			}

			layoutParams.gravity = Gravity.CENTER_VERTICAL; // 垂直居中

			// The first star gets only a right margin and the last only a left one, so the row has
			// no outer padding and neighbours are 2 × starMargin apart; a single star gets just
			// the right margin.
			if (i == 0 || i == countNum - 1) {
				// 第一个和最后一个特殊处理
				if (i == 0) {
					layoutParams.rightMargin = (int) starMargin;
				} else if (i == countNum - 1) {
					layoutParams.leftMargin = (int) starMargin;
				}
			} else {
				layoutParams.leftMargin = (int) starMargin;
				layoutParams.rightMargin = (int) starMargin;
			}
			addView(checkBox, layoutParams);

			checkBox.setButtonDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent))); // 隐藏默认按钮
			if (starDrawable == -1) {
				starDrawable = R.drawable.comment_ratingbar_selector;
			}
			checkBox.setBackgroundResource(starDrawable);

			// Stars at positions below countSelected are lit, e.g. countSelected 3 lights
			// positions 0, 1 and 2.
			if (i + 1 <= countSelected) {
				checkBox.setChecked(true);
			}
			// A disabled CheckBox gets no clicks, so with clickable false the rating can change
			// only through setCountSelected.
			checkBox.setEnabled(enabled);
			checkBox.setOnClickListener(new StarClickListener(i));
		}
	}

	public OnRatingChangeListener getOnRatingChangeListener() {
		return onRatingChangeListener;
	}

	public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
		this.onRatingChangeListener = onRatingChangeListener;
	}

	/**
	 * 星星点击回调
	 */
	private class StarClickListener implements OnClickListener {

		int index;

		public StarClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Sets the rating directly without rebuilding. The loop then sets every star
			// explicitly, which overrides the toggle the CheckBox has already applied for this
			// click, so tapping a lit star keeps it lit. The listener fires even when the count is
			// unchanged.
			countSelected = index + 1;
			for (int i = 0; i < countNum; i++) {
				CheckBox checkBox = (CheckBox) getChildAt(i);
				if (i <= index) {
					checkBox.setChecked(true);
				} else if (i > index) {
					checkBox.setChecked(false);
				}
			}
			if (onRatingChangeListener != null) {
				onRatingChangeListener.onRatingChanged(countSelected);
			}
		}
	}

	/**
	 * 评分变化回调接口
	 */
	public interface OnRatingChangeListener {

		void onRatingChanged(int countSelected);
	}
}
