/* Stand-in for the option-picker library's selection-change listener (called as com.a.a.d.c_2):
 * gets the three wheel indexes each time the user turns a wheel (0 for a wheel that is not shown). */
package com.a.a.d;

public interface c_2 {
    void a(int options1, int options2, int options3);
}
