/* Stand-in for the swipe-list library's menu item (called as com.yanzhenjie.recyclerview.swipe.i). */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class i {
    private final Context context;
    Drawable background;
    Drawable image;
    int titleColor;
    int width;
    int height;

    public i(Context context) {
        this.context = context;
    }

    /** Background from a colour or drawable resource. */
    public i a(int resId) {
        this.background = ContextCompat.getDrawable(context, resId);
        return this;
    }

    /** Icon from a drawable resource, drawn centred. */
    public i c(int resId) {
        this.image = ContextCompat.getDrawable(context, resId);
        return this;
    }

    /** Title colour (the item has no title to draw). */
    public i d(int color) {
        this.titleColor = color;
        return this;
    }

    /** Width in px. */
    public i e(int width) {
        this.width = width;
        return this;
    }

    /** Height in px, or MATCH_PARENT for the row's height. */
    public i f(int height) {
        this.height = height;
        return this;
    }
}
