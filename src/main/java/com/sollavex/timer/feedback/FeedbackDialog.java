/*
 * Feedback dialog that sizes itself from the screen width and posts a non-empty message to
 * analytics. Lifecycle: construct, call create() to inflate and wire the views, then show(). The
 * DismissListener is told of a close from two places. The dismiss() method calls it after closing
 * a showing dialog, and the cancel listener covers the back key and a touch outside.
 */
package com.sollavex.timer.feedback;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.analytics.Param;
import com.sollavex.timer.listener2.DismissListener;
import com.sollavex.timer.util.DensityUtil;

/**
 * Dialog that asks for written feedback. Call create() before show() or dismiss(), or both do
 * nothing.
 */
public class FeedbackDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private TextView feedbackView;
    private EditText feedbackInput;
    private DismissListener listener;

    public FeedbackDialog(Context context, DismissListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public FeedbackDialog create() {
        View customDealView = LayoutInflater.from(context).inflate(R.layout.feedback_dialog, null, false);
        customDealView.findViewById(R.id.feedback_cancel).setOnClickListener(this);
        // The content keeps a 270:158 aspect ratio against the dialog width. For a 1080 px screen
        // at density 3, 80 dp is 240 px, so the width is 840 and the height is 840*158/270 = 491
        // after integer division.
        customDealView.findViewById(R.id.ll_content).getLayoutParams().height =
                (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(80.0F)) * 158 / 270;

        feedbackView = (TextView) customDealView.findViewById(R.id.tv_feedback);
        feedbackView.setOnClickListener(this);
        feedbackInput = (EditText) customDealView.findViewById(R.id.et_feedback);
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialog = new Dialog(context, R.style.CongratulationDialogStyle);
        dialog.setContentView(customDealView);
        // The window attributes are changed after setContentView so the width applies to the built
        // dialog; it is the same width the content height was derived from.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(80.0F);
        dialog.getWindow().setAttributes(params);
        // The back key and a touch outside close the dialog without dismiss(), so they tell the
        // listener here.
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onDismissed();
            }
        });

        return this;
    }

    public void show() {
        // The guard makes repeated show() calls log the show event only once per visible period.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();

            Analytics.getInstance().logEvent("guide_feedback_show");
        }
    }

    public void dismiss() {
        // The listener is only called when a showing dialog is closed, so a second dismiss() does
        // not notify again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback:
                // Empty or whitespace-only input shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(feedbackInput.getText().toString().trim())) {
                    Toast.makeText(context, R.string.write_down_feedback, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The message is logged as typed, without the trim used for the emptiness check.
                Analytics.getInstance().logEvent("guide_feedback_feedback", new Param("rate_mess", feedbackInput.getText().toString()));
                dismiss();
                break;
            case R.id.feedback_cancel:
                // Closing here goes through dismiss(), not cancel, so the listener is notified
                // once, by dismiss().
                dismiss();

                Analytics.getInstance().logEvent("guide_feedback_close");
                break;
        }
    }
}
