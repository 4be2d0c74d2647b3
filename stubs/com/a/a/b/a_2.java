/* Stand-in for the option-picker library's builder (called as com.a.a.b.a_2). It collects the
 * settings and builds the picker view com.a.a.f.b_2. Applied: listeners, custom layout, labels,
 * cyclic wheels and outside-tap cancel. Accepted but not applied, since android.widget.NumberPicker
 * has no such setting: line spacing a(float), divider colour b(int), text size a(int), and the
 * dialog / restore-item switches c(boolean) / b(boolean) (the picker is always a centred dialog and
 * its wheels are not linked). */
package com.a.a.b;

import android.content.Context;

import com.a.a.f.b_2;

public class a_2 {
    private final Context context;
    private com.a.a.d.c_2 changeListener;
    private int layoutRes;
    private com.a.a.d.a_2 customListener;
    private boolean outsideCancelable = true;
    private final String[] labels = new String[3];
    private final boolean[] cyclic = new boolean[3];

    public a_2(Context context, com.a.a.d.e selectListener) {
        // selectListener is neither stored nor passed to b_2, so no confirm callback can reach it;
        // the library's builder keeps it for the picker to call on confirm.
        this.context = context;
    }

    /** Selection-change listener. */
    public a_2 a(com.a.a.d.c_2 listener) {
        this.changeListener = listener;
        return this;
    }

    /** Custom layout and the listener that receives it once inflated. */
    public a_2 a(int layoutRes, com.a.a.d.a_2 listener) {
        this.layoutRes = layoutRes;
        this.customListener = listener;
        return this;
    }

    /** Whether a tap outside the layout closes the picker. */
    public a_2 a(boolean cancelable) {
        this.outsideCancelable = cancelable;
        return this;
    }

    /** Labels shown after each wheel's items; null for none. */
    public a_2 a(String label1, String label2, String label3) {
        labels[0] = label1;
        labels[1] = label2;
        labels[2] = label3;
        return this;
    }

    /** Line spacing multiplier (not applied). */
    public a_2 a(float multiplier) {
        return this;
    }

    /** Divider colour (not applied). */
    public a_2 b(int color) {
        return this;
    }

    /** Whether each wheel wraps around. */
    public a_2 a(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
        return this;
    }

    /** Show as a dialog (always the case here). */
    public a_2 c(boolean dialog) {
        return this;
    }

    /** Item text size (not applied). */
    public a_2 a(int textSize) {
        return this;
    }

    /** Restore the following wheels on a change (the wheels are not linked here). */
    public a_2 b(boolean restore) {
        return this;
    }

    public b_2 a() {
        return new b_2(context, layoutRes, customListener, changeListener, labels,
                cyclic, outsideCancelable);
    }
}
