/*
 * Binds RepeatDialog's mListView to the repeat_list_view view of source and clears it again in
 * unbind(), which may be called only once because a second call finds target null and throws.
 */
package com.sollavex.timer.view;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavex.timer.R;

public class RepeatDialog_ViewBinding implements Unbinder {
    private RepeatDialog target;

    @UiThread
    public RepeatDialog_ViewBinding(RepeatDialog target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.repeat_list_view, "field 'mListView'", LeRecyclerView.class);
    }

    @Override
    public void unbind() {
        RepeatDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
