/*
 * Round-count field that shows "N rounds" while unfocused and the bare number while focused,
 * keeping the value between 1 and 999. Focus changes strip or add the suffix, and a text watcher
 * caps large values as they are typed.
 */
package com.sollavex.timer.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

public class RoundEditText extends AppCompatEditText {

    public RoundEditText(Context context) {
        super(context);
        setupListeners();
    }

    public RoundEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public RoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    private void setupListeners() {
        // Starts as "1 rounds" before the watcher is added, so this first text is not checked.
        setUnitText("1");
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, empty, unparseable or below-1 text all become "1" before the
                // suffix goes back on, so "0" ends as "1 rounds".
                if (!hasFocus) {
                    try {
                        if (TextUtils.isEmpty(getRealText()) || Integer.parseInt(getRealText()) < 1) {
                            setText("1");
                            setSelection("1".length());
                        }
                    } catch (Exception e) {
                        setText("1");
                        setSelection("1".length());
                    }
                    showRoundsUnit();
                } else {
                    // Drops the suffix while editing so only the digits are in the field.
                    setText(getRealText());
                }
            }
        });

        this.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting "999" fires this watcher again, where getRounds is then 999, so the loop
                // stops after one pass.
                if (getRounds() > 999) {
                    setText("999");
                    setSelection("999".length());
                }
            }
        });
    }

    private String getRealText() {
        // Trims and removes the " rounds" suffix, so "12 rounds" gives "12".
        return getText().toString().trim().replace(" rounds", "");
    }

    private void showRoundsUnit() {
        setText(new StringBuffer(getRealText()).append(" rounds"));
    }

    /**
     * Falls back to 1 whenever the text does not parse as an integer.
     */
    public int getRounds() {
        try {
            return Integer.parseInt(getRealText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    public void setUnitText(String roundStr) {
        setText(new StringBuffer(roundStr).append(" rounds"));
    }
}
