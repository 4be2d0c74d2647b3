/*
 * Wraps an android Dialog built from a custom layout with an icon area, title, message, a confirm
 * text and a close button. Callers set the title, message and listener and then call create(),
 * which inflates the views and copies in the text already set. show, dismiss and isShowing do
 * nothing or report false until create has run. Close dismisses, and confirm calls the listener
 * and then dismisses. Every dismissal, back key included, reaches onDismissed. The persistent flag
 * is only stored here, and its meaning comes from the caller's onDismissed.
 */
package com.sollavex.timer.push;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.timer.R;
import com.sollavex.timer.util.DensityUtil;

public class UpdateDialog implements View.OnClickListener {

    public interface Listener {

        void onDismissed(UpdateDialog dialog);

        void onConfirmClick(UpdateDialog dialog, View view);
    }

    private Dialog dialog;
    private Context context;
    private ImageView closeButton, iconView;
    private TextView titleView, messageView, confirmView;
    private String title, message, confirmText;
    private Listener listener;

    /**
     * Never read inside this class; callers use it to choose between reopening and clearing on
     * dismissal.
     */
    private boolean persistent;

    public UpdateDialog(Context context) {
        this.context = context;
    }

    public boolean getPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * Text set after this call does not reach the views, since they are filled only here.
     */
    public UpdateDialog create() {
        View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null, false);
        // The icon area height is (screen width − 110dp) × 105 / 248: a 1080px screen at 3x
        // density gives (1080 − 330) × 105 / 248 = 317 px after integer division.
        view.findViewById(R.id.rl_icon).getLayoutParams().height = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(110.0F)) * 105 / 248;
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        confirmView = (TextView) view.findViewById(R.id.tv_firm);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        confirmView.setOnClickListener(this);

        dialog = new Dialog(context, R.style.customDialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog width is 250/360 of the screen, e.g. 750 px on a 1080 px screen.
        params.width = DensityUtil.getScreenWidth(context) * 250 / 360;
        dialog.getWindow().setAttributes(params);
        // Outside touches do nothing, but the back key still cancels the dialog, and that also
        // reaches the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) listener.onDismissed(UpdateDialog.this);
            }
        });

        return this;
    }

    public UpdateDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public UpdateDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public void show() {
        // Guarding on isShowing makes repeated show calls harmless, which the reopen-on-dismiss
        // loop in the caller relies on.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_firm:
                // The listener runs while the dialog is still up; the dismiss that follows then
                // fires onDismissed.
                if (listener != null) listener.onConfirmClick(this, view);
                dismiss();
                break;
        }
    }
}
