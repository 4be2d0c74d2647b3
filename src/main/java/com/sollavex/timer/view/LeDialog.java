/*
 * Two-button message dialog whose views come from R.layout.dialog and are bound by ButterKnife. A
 * button click dismisses the dialog while autoDismiss is true, then calls the DialogClickListener.
 * The positive button passes the message text if it is visible, otherwise whatever was typed in
 * the edit field. show() sets the window width after the dialog appears.
 */
package com.sollavex.timer.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.timer.R;

public class LeDialog extends Dialog {

	@BindView(R.id.dialog_normal_edit)
	EditText mEditView;
	@BindView(R.id.dialog_normal_text)
	TextView mTextView;

	@BindView(R.id.dialog_normal_positive)
	TextView mPositiveView;
	@BindView(R.id.dialog_normal_negative)
	TextView mNegativeView;

	private DialogClickListener listener;

	private int dialogWidth;

    private boolean autoDismiss = true;

	public LeDialog(@NonNull Context context) {
		this(context, R.style.LeDialog);
	}

	public LeDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		View view =
				LayoutInflater.from(getContext()).inflate(R.layout.dialog, null, false);
		// The content must be set before ButterKnife.bind, which looks the bound views up in the
		// dialog's window.
		setContentView(view);
		ButterKnife.bind(this);
	}

	public void setMessage(@StringRes int messageId) {
		setMessage(getContext().getResources().getString(messageId));
	}

	public void setMessage(String message) {
		mTextView.setText(message);
	}

	public void setNegativeText(@StringRes int text) {
		setNegativeText(getContext().getResources().getString(text));
	}

	public void setNegativeText(String text) {
		mNegativeView.setText(text);
	}

	public void setPositiveText(@StringRes int text) {
		setPositiveText(getContext().getResources().getString(text));
	}

	public void setPositiveText(String text) {
		mPositiveView.setText(text);
	}

	public void setListener(DialogClickListener listener) {
		this.listener = listener;
	}

	@OnClick(R.id.dialog_normal_negative)
	void clickNegative() {
        // Dismissal runs before the listener, so the listener sees the dialog already closed.
        if (autoDismiss) {
            dismiss();
        }
		if (listener != null) {
			listener.onNegativeClick();
		}
	}

	@OnClick(R.id.dialog_normal_positive)
	void clickPositive() {
        if (autoDismiss) {
            dismiss();
        }
		if (listener != null) {
			listener.onPositiveClick(
					mTextView.getVisibility() == View.VISIBLE ? mTextView.getText().toString()
							: mEditView.getText().toString());
		}
	}

	@Override
	public void show() {
		super.show();

		// The window size is set after super.show(). A dialogWidth of 0 selects
		// R.dimen.dialog_width, and the height wraps the content.
		Window window = getWindow();
		if (window != null) {
			window.setLayout(
					dialogWidth == 0 ? getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width) : dialogWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	public interface DialogClickListener {
		void onNegativeClick();
		void onPositiveClick(String field);
	}

}
