/*
 * Connects the three view fields of HistoryAdapter.MyViewHolder to views in a row layout and
 * clears them again. The constructor looks up each id in source and assigns the view as the
 * expected type. unbind sets the fields back to null.
 */
package com.sollavex.timer.ui.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sollavex.timer.R;

public class HistoryAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private HistoryAdapter.MyViewHolder target;

    @UiThread
    public HistoryAdapter$MyViewHolder_ViewBinding(HistoryAdapter.MyViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view is not of the given class, so a layout mismatch fails at bind time.
        target.durationView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.history_item_duration, "field 'durationView'", TextView.class);
        target.nameView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.history_item_name, "field 'nameView'", TextView.class);
        target.iconView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.history_item_icon, "field 'iconView'", ImageView.class);
    }

    @Override
    public void unbind() {
        HistoryAdapter.MyViewHolder target = this.target;
        // target is set to null on the first call, so a second unbind returns here and does
        // nothing.
        if (target == null) {
            return;
        }
        this.target = null;

        target.durationView = null;
        target.nameView = null;
        target.iconView = null;
    }

}
