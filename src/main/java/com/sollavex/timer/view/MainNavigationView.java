/*
 * Navigation panel that, once inflated, binds its children through ButterKnife, shows a switch
 * mirroring the stored "show_notification" flag and opens the about screen when its about row is
 * clicked. Toggling the switch logs an analytics event and stores the new flag, and turning it off
 * also cancels notifications through NotifyManager. One optional NavigationListener is told about
 * the about click just before the activity starts.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.prefs.TimerPreferences;
import com.sollavex.timer.ui.AboutActivity;
import com.sollavex.timer.util.NotifyManager;

public class MainNavigationView extends LinearLayout {
    @BindView(R.id.main_nav_show_notification)
    SwitchCompat mSwitch;

    private NavigationListener navigationListener;

    public MainNavigationView(Context context) {
        super(context);
    }

    public MainNavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainNavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MainNavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(null); // swallow touch event
        // Binding needs the inflated children, which is why it happens here and not in the
        // constructors; it fills mSwitch and wires the about row's click to forwardAboutPage.
        ButterKnife.bind(this);
        // The flag defaults to true when it was never stored; setting it before the listener is
        // attached keeps this initial value from being logged or stored again.
        mSwitch.setChecked(TimerPreferences.getInstance().getBoolean("show_notification", true));
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Analytics.getInstance().logEvent("panel_notishow_clickopen");
                } else {
                    Analytics.getInstance().logEvent("panel_notishow_clickclose");
                }
                // Only switching off does more than store the flag; switching on leaves existing
                // notifications alone.
                if (!isChecked) {
                    NotifyManager.getInstance().cancelAll(true);
                }
                // The stored value is what the switch shows the next time this view is inflated.
                TimerPreferences.getInstance().putBoolean("show_notification", isChecked);
            }
        });
    }


    public void setOnNavigationListener(NavigationListener l) {
        // Only one listener is kept, so a later call replaces the earlier one; null is allowed
        // because the click handler checks for it.
        this.navigationListener = l;
    }

    @OnClick(R.id.main_nav_about_layout)
    void forwardAboutPage() {
        Analytics.getInstance().logEvent("panel_about_click");
        if (navigationListener != null) {
            // The about entry reports id 1, and the listener runs before the activity is started.
            navigationListener.onNavigationClick(1);
        }
        getContext().startActivity(new Intent(getContext(), AboutActivity.class));
    }

    public interface NavigationListener {
        public void onNavigationClick(int id);
    }
}
