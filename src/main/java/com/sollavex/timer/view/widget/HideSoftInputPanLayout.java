/*
 * On each touch-down, checks by screen position whether the touch falls on any of the attached
 * EditTexts. If it misses them all while one of them has focus, hides the keyboard for that
 * field's window and moves the focus to this layout. The event always goes on to super, so the
 * touched child still receives it. Only EditTexts passed to attachEditText are checked.
 */
package com.sollavex.timer.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Container that hides the soft keyboard, and takes the focus from the attached EditTexts, when a
 * touch lands outside all of them.
 */
public class HideSoftInputPanLayout extends FrameLayout {
    private final List<EditText> editTexts = new ArrayList<>();
    /**
     * Reused for every getLocationOnScreen call, so a touch allocates no array.
     */
    private final int[] location = new int[2];

    public HideSoftInputPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets this layout take the focus the EditTexts give up.
        setFocusableInTouchMode(true);
    }

    public void attachEditText(EditText editText) {
        editTexts.add(editText);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN starts the check, so one gesture hides the keyboard at most once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !isOnEditText(ev)) {
            View focused = findFocus();
            // A focused EditText that was never attached keeps both its focus and its keyboard.
            if (focused instanceof EditText && editTexts.contains(focused)) {
                InputMethodManager imm =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                requestFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnEditText(MotionEvent ev) {
        for (EditText editText : editTexts) {
            editText.getLocationOnScreen(location);
            // Raw coordinates are relative to the screen, like getLocationOnScreen, so subtracting
            // gives the touch point inside the field.
            float x = ev.getRawX() - location[0];
            float y = ev.getRawY() - location[1];
            // isShown leaves out hidden fields, so a hidden field at the touched spot does not
            // count as touched.
            if (editText.isShown() && x >= 0 && x < editText.getWidth() && y >= 0 && y < editText.getHeight()) {
                return true;
            }
        }
        return false;
    }
}
