/*
 * onFinishInflate walks the inflated tree once and gives every RadioButton it finds one shared
 * checked-change listener. When a button turns on, that listener turns every other collected
 * button off and reports the new button's id to the listener set here. Buttons added after
 * inflation are never collected, so they take no part in this.
 */
package com.sollavex.timer.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RadioGroup whose RadioButtons may sit in nested rows: at most one of them, at any depth, is
 * checked, and each check is reported with the button's id.
 */
public class MultiLineRadioGroup extends RadioGroup {
    private final List<RadioButton> buttons = new ArrayList<>();
    private OnCheckedChangeListener listener;

    /**
     * Turning the other buttons off calls this listener again with false, which returns at once,
     * so there is no recursion and each check is reported once.
     */
    private final CompoundButton.OnCheckedChangeListener buttonListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (!isChecked) {
                        return;
                    }
                    for (RadioButton other : buttons) {
                        if (other != button) {
                            other.setChecked(false);
                        }
                    }
                    if (listener != null) {
                        listener.onCheckedChanged(MultiLineRadioGroup.this, button.getId());
                    }
                }
            };

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectButtons(this);
    }

    private void collectButtons(View view) {
        if (view instanceof RadioButton) {
            buttons.add((RadioButton) view);
            ((RadioButton) view).setOnCheckedChangeListener(buttonListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectButtons(group.getChildAt(i));
            }
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Kept here instead of being passed to RadioGroup, so the ids it receives come from
        // buttonListener for buttons at any depth.
        this.listener = listener;
    }

    /**
     * Checks the button whose tag equals label.
     */
    public void setDefaultLabel(String label) {
        for (RadioButton button : buttons) {
            // Matched with tag.equals(label). If several buttons match, the last one stays
            // checked, because each check clears the rest; if none match, nothing changes.
            if (button.getTag() != null && button.getTag().equals(label)) {
                button.setChecked(true);
            }
        }
    }
}
