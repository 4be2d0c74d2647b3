/*
 * Dialog that shows a quoted name and a duration text over a short countdown. setInfo fills the
 * labels. show starts a four-second CountDownTimer that writes the whole seconds left into mTvTime
 * and dismisses the dialog when it finishes. The constructor colors the tip's first two
 * characters. The window width is set twice, in onStart and then in show.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sollavex.timer.R;
import com.sollavex.timer.util.DensityUtil;

public class CombineTransitionDialog extends AppCompatDialog {
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_total_time)
    TextView mTvTotalTime;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    /**
     * Ticks every 1000 from a 4000 total. Integer division truncates the time left, so for example
     * 2999 shows 2.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvTime.setText(String.valueOf(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Any exception thrown by dismiss is only printed.
            try {
                CombineTransitionDialog.this.dismiss();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public CombineTransitionDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_combine_transtion);
        ButterKnife.bind(this);
        // Requires the layout's tip text to have at least two characters, otherwise setSpan
        // throws.
        SpannableString tip = new SpannableString(mTvTip.getText());
        tip.setSpan(new ForegroundColorSpan(Color.parseColor("#59A7FC")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTip.setText(tip);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops onFinish from running after the window has been detached.
        countDownTimer.cancel();
    }

    public void setInfo(String name, String duration) {
        StringBuffer sb = new StringBuffer();
        // Wraps the name in double quotes; a null name appends the text null.
        sb.append('\"').append(name).append('\"');
        mTvName.setText(sb);
        mTvTotalTime.setText(duration);
    }


    @Override
    public void show() {
        // Calling show again while visible is ignored, so the countdown is not restarted.
        if (isShowing()) return;
        try {
            super.show();
            Window dw = getWindow();
            if (dw != null) {
                // onStart runs inside super.show and sets a screen-relative width first, so this
                // fixed 278dp width is the one that stays.
                dw.setLayout(DensityUtil.dpToPx(278.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Window dw = getWindow();
        if (dw != null) {
            WindowManager.LayoutParams lp = dw.getAttributes();
            // On a 360dp-wide screen this comes to 360 - 82 = 278dp.
            lp.width = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(41.0F) * 2;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dw.setAttributes(lp);
        }

    }
}
