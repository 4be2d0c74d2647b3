/*
 * Builds a centred TextView in code that shows the app name resource and, on the next line, the
 * version text from SystemUtil, then makes it the whole content view.
 */
package com.sollavex.timer.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.sollavex.timer.R;
import com.sollavex.timer.util.SystemUtil;

/**
 * Shows the app's name and version; the view is built in code.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getString(R.string.app_name) + "\n" + SystemUtil.getVersionName());
        setContentView(textView);
    }
}
