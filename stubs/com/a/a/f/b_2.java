/* Stand-in for the option-picker library's options picker view (called as com.a.a.f.b_2): a
 * dialog showing the caller's layout (given to the builder's layout setter) in a container the
 * caller may size, with up to three non-linked wheels. The layout holds a LinearLayout
 * "optionspicker" with android.widget.NumberPicker wheels "options1".."options3"; the ids are looked
 * up by name because a library does not see the app's R. */
package com.a.a.f;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.List;

public class b_2 {
    private final Dialog dialog;
    private final FrameLayout container;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final List<?>[] options = new List<?>[3];
    private final int[] selected = new int[3];
    private final String[] labels;
    private final boolean[] cyclic;
    private final com.a.a.d.c_2 changeListener;

    public b_2(Context context, int layoutRes, com.a.a.d.a_2 customListener,
            com.a.a.d.c_2 changeListener, String[] labels,
            boolean[] cyclic, final boolean outsideCancelable) {
        this.changeListener = changeListener;
        this.labels = labels.clone();
        this.cyclic = cyclic.clone();

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        container = new FrameLayout(context);
        container.setClickable(true);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        root.setOnClickListener(v -> {
            if (outsideCancelable) {
                f();
            }
        });
        View content = LayoutInflater.from(context).inflate(layoutRes, container, false);
        container.addView(content);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View picker = find(content, "optionspicker");
        for (int k = 0; k < wheels.length; k++) {
            final int index = k;
            View wheel = find(picker != null ? picker : content, "options" + (k + 1));
            // Only NumberPicker wheels are picked up here, and a wheel view of any other type is
            // left out, unlike the option-picker library, whose options1 to options3 wheels are
            // its own wheel view class.
            if (wheel instanceof NumberPicker) {
                wheels[k] = (NumberPicker) wheel;
                wheels[k].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                wheels[k].setOnValueChangedListener((p, oldValue, newValue) -> {
                    selected[index] = newValue;
                    if (this.changeListener != null) {
                        this.changeListener.a(selected[0], selected[1], selected[2]);
                    }
                });
            }
        }
        if (customListener != null) {
            customListener.a(content);
        }
    }

    private static View find(View scope, String idName) {
        Context context = scope.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : scope.findViewById(id);
    }

    /** The container holding the custom layout; its LayoutParams are FrameLayout.LayoutParams. */
    public ViewGroup j() {
        return container;
    }

    /** Sets the items of the three wheels; a null or empty list hides that wheel. */
    public void a(List<?> options1, List<?> options2, List<?> options3) {
        options[0] = options1;
        options[1] = options2;
        options[2] = options3;
        for (int k = 0; k < wheels.length; k++) {
            fill(k);
        }
    }

    /** Selects the given indexes; kept for lists set later. */
    public void a(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        for (int k = 0; k < wheels.length; k++) {
            if (wheels[k] != null && options[k] != null && !options[k].isEmpty()) {
                selected[k] = clamp(selected[k], options[k].size());
                wheels[k].setValue(selected[k]);
            }
        }
    }

    public void a(int option1, int option2) {
        a(option1, option2, selected[2]);
    }

    private void fill(int k) {
        NumberPicker wheel = wheels[k];
        List<?> items = options[k];
        if (wheel == null) {
            return;
        }
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            selected[k] = 0;
            return;
        }
        String[] texts = new String[items.size()];
        for (int n = 0; n < texts.length; n++) {
            texts[n] = items.get(n) + (labels[k] != null ? labels[k] : "");
        }
        wheel.setVisibility(View.VISIBLE);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(cyclic[k]);
        selected[k] = clamp(selected[k], texts.length);
        wheel.setValue(selected[k]);
    }

    private static int clamp(int index, int size) {
        return Math.max(0, Math.min(index, size - 1));
    }

    /** Shows the picker. */
    public void d() {
        dialog.show();
    }

    /** Closes the picker. */
    public void f() {
        dialog.dismiss();
    }
}
