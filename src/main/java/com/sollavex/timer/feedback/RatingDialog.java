/*
 * Five-star rating dialog that routes the user onward after a rating. A rating below five opens
 * FeedbackDialog, and five stars opens GooglePlayDialog. Either way the rating is logged, a
 * preference flag is stored, and this dialog closes. This class never calls the DismissListener
 * itself; it hands it to the follow-up dialog. Every close logs the number of stars selected at
 * that moment.
 */
package com.sollavex.timer.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.analytics.Param;
import com.sollavex.timer.listener2.DismissListener;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.prefs.TimerPreferences;

/**
 * rating dialog
 */
public class RatingDialog implements View.OnClickListener {
	private Dialog dialog;
	private CustomRatingBar ratingBar;
	private Context context;
	private DismissListener listener;
	private TextView nextButton;
	private TextView rateUsButton;

	public RatingDialog(Context context, DismissListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public RatingDialog create() {
		View customDealView = LayoutInflater.from(context).inflate(R.layout.rating_dialog, null, false);
		ratingBar = (CustomRatingBar) customDealView.findViewById(R.id.ratingbar);
		// Fixes the bar at five stars whatever the layout sets, which the five-star branch below
		// relies on.
		ratingBar.setCountNum(5); // 默认五颗星

		customDealView.findViewById(R.id.rl_rating).getLayoutParams().height =
				(DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(80.0F)) * 158 / 270;

		customDealView.findViewById(R.id.rating_cancel).setOnClickListener(this);

		nextButton = (TextView) customDealView.findViewById(R.id.tv_next);
		rateUsButton = (TextView) customDealView.findViewById(R.id.tv_rateus);

		nextButton.setOnClickListener(this);
		rateUsButton.setOnClickListener(this);

		dialog = new Dialog(context, R.style.CongratulationDialogStyle);
		dialog.setContentView(customDealView);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(80.0F);
		dialog.getWindow().setAttributes(params);
		// Runs on every close, including the one after "rate us", so the logged count is the final
		// selection.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 对话框关闭时记录当前选中的星数
				Analytics.getInstance().logEvent("guide_close",
						new Param("rate_close", ratingBar.getCountSelected()));
			}
		});

		return this;
	}

	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
			Analytics.getInstance().logEvent("guide_show");
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Cancel and next only close the dialog; no follow-up dialog opens, so the
			// DismissListener is not called.
			case R.id.rating_cancel:
				dismiss();
				break;
			case R.id.tv_next:
				dismiss();
				break;
			case R.id.tv_rateus:
				// Zero stars shows a hint and keeps the dialog open without logging or storing
				// anything.
				if (ratingBar.getCountSelected() == 0) {
					Toast.makeText(context, R.string.rate_us_above, Toast.LENGTH_SHORT).show();
					return;
				}

				// For example 4 stars leads to the feedback dialog and 5 to the store dialog.
				if (ratingBar.getCountSelected() < 5) {
					new FeedbackDialog(context, listener).create().show();
				} else {
					new GooglePlayDialog(context, listener).create().show();
				}

				Analytics.getInstance().logEvent("guide_rate", new Param("rate_star", ratingBar.getCountSelected()));

				// The flag is stored as soon as any rating is submitted, not only for five stars.
				TimerPreferences.getInstance().putBoolean("rating_us", true);

				// The follow-up dialog is already showing when this one closes.
				dismiss();
				break;
		}
	}
}
