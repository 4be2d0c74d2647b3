/* Stand-in for the option-picker library's submit listener (the builder's second constructor
 * argument): gets the picked indexes when the layout's submit view (id "btnSubmit") is tapped. */
package com.a.a.d;

import android.view.View;

public interface e {
    void a(int options1, int options2, int options3, View v);
}
