/*
 * Wires MainActivity's ButterKnife fields and its drawer click handler to views found under the
 * given root, and undoes that wiring in unbind.
 */
package com.sollavex.timer;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.view.MainNavigationView;

public class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;
    /**
     * Kept only so that unbind can remove the click listener.
     */
    private View clickDrawerView;

    /**
     * Each lookup throws when the view is missing or has the wrong type, so the layout must
     * contain all three ids.
     */
    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mNavView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavView'", MainNavigationView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.main_title_drawer, "method 'clickDrawer'");
        clickDrawerView = view;
        // The debouncing listener ignores a repeat click that arrives before the first one has
        // been handled, so a double tap does not run clickDrawer twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickDrawer(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Nulling target first makes a second unbind call return early.
        MainActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.mDrawerLayout = null;
        target.mNavView = null;

        clickDrawerView.setOnClickListener(null);
        clickDrawerView = null;
    }

}
