/*
 * Assigns the edit field and the list from the layout to BeforeRemindSettingActivity by id, and
 * throws if either is missing or has the wrong type. No click listeners are bound here. unbind
 * clears both fields and the target.
 */
package com.sollavex.timer.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavex.timer.R;
import com.sollavex.timer.view.LeRecyclerView;

public class BeforeRemindSettingActivity_ViewBinding implements Unbinder {
  private BeforeRemindSettingActivity target;

  @UiThread
  public BeforeRemindSettingActivity_ViewBinding(BeforeRemindSettingActivity target, View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.enter_time_text, "field 'mEditText'", EditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.before_remind_list_view, "field 'mListView'", LeRecyclerView.class);
  }

  @Override
  public void unbind() {
    BeforeRemindSettingActivity target = this.target;
    // Repeat calls return here, since the first call set target to null.
    if (target == null) {
      return;
    }
    this.target = null;
    target.mEditText = null;
    target.mListView = null;
  }
}
