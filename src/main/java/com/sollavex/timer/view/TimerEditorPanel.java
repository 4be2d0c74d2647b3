/*
 * Binds the name field, the sound and shake switches and a multi-line group of label radio buttons
 * inside the time select dialog's layout. It fills them from a timer and exposes their current
 * values, which the dialog reads on save. Checking a label copies that button's right-hand
 * drawable to the label icon and stores the button's tag as selectedTag. Each switch change after
 * setup logs one analytics event, opening or closing.
 */
package com.sollavex.timer.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.view.widget.HideSoftInputPanLayout;
import com.sollavex.timer.view.widget.MultiLineRadioGroup;
import com.sollavex.timer.view.widget.SwitchButton;

public class TimerEditorPanel implements RadioGroup.OnCheckedChangeListener {

  private View rootView;
  private ImageView labelIcon;
  private EditText nameEdit;
  private SwitchButton soundSwitch;
  private SwitchButton shakeSwitch;
  private MultiLineRadioGroup labelGroup;
  /**
   * Tag of the last checked label button; null until a label is checked.
   */
  private String selectedTag;
  /**
   * Shared by both switches and told apart by view id; other ids log nothing.
   */
  private CompoundButton.OnCheckedChangeListener switchListener =
      new CompoundButton.OnCheckedChangeListener() {

        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          switch (buttonView.getId()) {
            case R.id.switch_shake:
              if (isChecked) {
                Analytics.getInstance().logEvent("basictimer_editor_openshake");
              } else {
                Analytics.getInstance().logEvent("basictimer_editor_closeshake");
              }
              break;
            case R.id.switch_sound:
              if (isChecked) {
                Analytics.getInstance().logEvent("basictimer_editor_openmusic");
              } else {
                Analytics.getInstance().logEvent("basictimer_editor_closemusic");
              }
              break;
            default:
              break;
          }
        }
      };

  TimerEditorPanel(View rootView, View.OnClickListener listener, Original timer) {
    this.rootView = rootView;
    bindViews(listener, timer);
  }

  private void bindViews(View.OnClickListener listener, Original timer) {
    labelIcon = (ImageView) rootView.findViewById(R.id.iv_label);
    nameEdit = (EditText) rootView.findViewById(R.id.tv_name);
    soundSwitch = (SwitchButton) rootView.findViewById(R.id.switch_sound);
    shakeSwitch = (SwitchButton) rootView.findViewById(R.id.switch_shake);
    labelGroup = (MultiLineRadioGroup) rootView.findViewById(R.id.rg_container);
    HideSoftInputPanLayout container = (HideSoftInputPanLayout) rootView.findViewById(R.id.hide_container);
    container.attachEditText(nameEdit);
    rootView.findViewById(R.id.btn_cancel).setOnClickListener(listener);
    rootView.findViewById(R.id.btn_save).setOnClickListener(listener);
    // The label listener attaches first, so the timer's label passes through onCheckedChanged.
    labelGroup.setOnCheckedChangeListener(this);
    fillFields(timer);
    // The switch listeners attach after fillFields, so the initial values log no events.
    shakeSwitch.setOnCheckedChangeListener(switchListener);
    soundSwitch.setOnCheckedChangeListener(switchListener);
  }

  private void fillFields(Original timer) {
    if (timer != null) {
      nameEdit.setText(timer.name);
      soundSwitch.setCheckedImmediately(timer.sound);
      shakeSwitch.setCheckedImmediately(timer.vibrate);
      labelGroup.setDefaultLabel(timer.label);
    }
  }

  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    // The checked id is looked up in the whole root view; if no view is found, the icon and the
    // tag stay unchanged.
    RadioButton radioButton = (RadioButton) rootView.findViewById(checkedId);
    if (radioButton != null) {
      // Index 2 of the compound drawables is the right-hand one.
      Drawable drawable = radioButton.getCompoundDrawables()[2];
      // set icon
      if (drawable != null) {
        labelIcon.setImageDrawable(drawable);
        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws with
        // the bounds already set on each drawable.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        radioButton.setCompoundDrawables(null, null, drawable, null);
      }
      // selectedTag changes only here, set from the timer's label or a tapped one; the tag must be
      // a String.
      selectedTag = (String) radioButton.getTag();
    }
  }

  /**
   * Returns the trimmed text, or an empty string if the field was not found.
   */
  public String getName() {
    return nameEdit != null ? nameEdit.getText().toString().trim() : "";
  }

  public String getSelectedTag() {
    return selectedTag;
  }

  /**
   * False when the switch was not found; isShakeOn follows the same rule.
   */
  public boolean isSoundOn() {
    return soundSwitch != null && soundSwitch.isChecked();
  }

  public boolean isShakeOn() {
    return shakeSwitch != null && shakeSwitch.isChecked();
  }

  public void update(Original timer) {
    fillFields(timer);
  }
}
