/* Stand-in for the option-picker library's custom-layout listener (called as com.a.a.d.a_2):
 * receives the inflated custom layout once, when the picker is built. */
package com.a.a.d;

import android.view.View;

public interface a_2 {
    void a(View view);
}
