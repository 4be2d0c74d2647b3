/* Stand-in for the swipe-list library's SwipeMenu: the items of one side's menu. */
package com.yanzhenjie.recyclerview.swipe;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<i> items = new ArrayList<>();

    /** Adds an item; items are laid out left to right. */
    public void a(i item) {
        items.add(item);
    }

    int width() {
        int width = 0;
        for (i item : items) {
            width += item.width;
        }
        return width;
    }

    private Rect bounds(i item, View row, int left) {
        int height = item.height == ViewGroup.LayoutParams.MATCH_PARENT ? row.getHeight() : item.height;
        int top = row.getTop() + (row.getHeight() - height) / 2;
        return new Rect(left, top, left + item.width, top + height);
    }

    /** Draws the menu at the right end of the row. */
    void draw(Canvas canvas, View row) {
        // Items always sit side by side here, while the library's SwipeMenu can also be set to
        // stack them vertically.
        int left = row.getRight() - width();
        for (i item : items) {
            Rect rect = bounds(item, row, left);
            if (item.background != null) {
                item.background.setBounds(rect);
                item.background.draw(canvas);
            }
            if (item.image != null) {
                int w = item.image.getIntrinsicWidth();
                int h = item.image.getIntrinsicHeight();
                item.image.setBounds(rect.centerX() - w / 2, rect.centerY() - h / 2,
                        rect.centerX() - w / 2 + w, rect.centerY() - h / 2 + h);
                item.image.draw(canvas);
            }
            left += item.width;
        }
    }

    /** The index of the item under (x, y) for a row whose menu is open, or -1. */
    int indexAt(View row, float x, float y) {
        int left = row.getRight() - width();
        for (int n = 0; n < items.size(); n++) {
            if (bounds(items.get(n), row, left).contains((int) x, (int) y)) {
                return n;
            }
            left += items.get(n).width;
        }
        return -1;
    }
}
