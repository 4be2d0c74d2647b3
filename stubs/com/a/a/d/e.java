/* Stand-in for the option-picker library's submit listener, the type of the builder's second
 * constructor argument (the app passes null and reads the picks through the change listener). */
package com.a.a.d;

import android.view.View;

public interface e {
    void a(int options1, int options2, int options3, View v);
}
