/*
 * Dialog that sends the user to this app's store listing. It is created with create() and then
 * shown. It is sized like the other feedback dialogs: the width is the screen width minus 80 dp,
 * and the content height is 158/270 of that. Its single dismiss listener tells the DismissListener
 * about every close, whatever the cause.
 */
package com.sollavex.timer.feedback;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.listener2.DismissListener;
import com.sollavex.timer.util.AppUtils;
import com.sollavex.timer.util.DensityUtil;

public class GooglePlayDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private TextView rateButton;
    private DismissListener listener;

    public GooglePlayDialog(Context context, DismissListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public GooglePlayDialog create() {
        View customDealView = LayoutInflater.from(context).inflate(R.layout.open_googleplay_dialog, null, false);
        // Same 270:158 sizing as the feedback dialog, e.g. an 840 px wide dialog gets 491 px of
        // content height.
        customDealView.findViewById(R.id.ll_content).getLayoutParams().height =
                (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(80.0F)) * 158 / 270;

        rateButton = (TextView) customDealView.findViewById(R.id.tv_feedback);
        rateButton.setOnClickListener(this);
        customDealView.findViewById(R.id.googleplay_cancel).setOnClickListener(this);

        dialog = new Dialog(context, R.style.CongratulationDialogStyle);
        dialog.setContentView(customDealView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(80.0F);
        dialog.getWindow().setAttributes(params);
        // Every close, the buttons, the back key or a touch outside, tells the listener.
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismissed();
            }
        });

        return this;
    }

    public void show() {
        // The show event is logged only when the dialog was actually hidden before.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();

            Analytics.getInstance().logEvent("guide_5star_show");
        }
    }

    public void dismiss() {
        // No listener call here; the dismiss listener set in create() reports this close as well.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback:
                // The store address is built from this app's package name; the dialog closes after
                // the market call returns.
                AppUtils.openMarket(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(), true);
                dismiss();
                break;
            case R.id.googleplay_cancel:
                dismiss();

                // Only the cancel button logs the cancel event; the back key or a touch outside
                // closes the dialog without it.
                Analytics.getInstance().logEvent("guide_5star_cancel");
                break;
        }
    }
}
