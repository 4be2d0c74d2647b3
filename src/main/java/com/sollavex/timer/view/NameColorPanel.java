/*
 * Binds the name field and colour selector inside the combine dialog's layout, fills them from a
 * timer and exposes the current name and colour. The colour starts as a fixed default and is
 * replaced whenever the selector reports a pick; getColor returns the last such value. The cancel
 * and save buttons in the same view are routed to the caller's click listener.
 */
package com.sollavex.timer.view;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.sollavex.timer.R;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.view.widget.HideSoftInputPanLayout;

public class NameColorPanel {

  private View rootView;
  private EditText nameEdit;
  private CombineMoreColorSelectView colorSelectView;
  private String color;

  NameColorPanel(View rootView, View.OnClickListener listener, Original timer, int margin) {
    this.rootView = rootView;
    bindViews(listener, timer, margin);
  }

  private void bindViews(View.OnClickListener listener, Original timer, int margin) {
    nameEdit = (EditText) rootView.findViewById(R.id.edit_name);
    // The name field is attached to this container.
    HideSoftInputPanLayout container = (HideSoftInputPanLayout) rootView.findViewById(R.id.hide_container);
    container.attachEditText(nameEdit);
    rootView.findViewById(R.id.btn_cancel).setOnClickListener(listener);
    rootView.findViewById(R.id.btn_save).setOnClickListener(listener);
    colorSelectView =
        (CombineMoreColorSelectView) rootView.findViewById(R.id.view_more_color_select);

    // The default colour is set and given to the selector before the timer's own values are filled
    // in.
    color = "#ffdf7f";
    colorSelectView.addColorItems(margin, Color.parseColor(color));
    colorSelectView.setOnItemClickListener(new CombineMoreColorSelectView.OnColorSelectListener() {
      @Override public void onColorSelected(String color) {
        // This listener is the only place the colour field changes after setup.
        NameColorPanel.this.color = color;
      }
    });
    fillFields(timer);
  }

  /**
   * A null timer leaves the fields as they are.
   */
  private void fillFields(Original timer) {
    if (timer != null) {
      nameEdit.setText(timer.name);
      if (colorSelectView != null) {
        colorSelectView.setSelectColor(timer.themeColor);
      }
    }
  }

  /**
   * Returns the trimmed text, or an empty string if the field was not found.
   */
  public String getName() {
    return nameEdit != null ? nameEdit.getText().toString().trim() : "";
  }

  public String getColor() {
    return color;
  }

  public void update(Original timer) {
    fillFields(timer);
  }
}
