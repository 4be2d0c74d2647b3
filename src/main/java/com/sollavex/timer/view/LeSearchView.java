/*
 * Restyles the support SearchView's own child views, found by the support library's ids, right
 * after the superclass has built them. The result has a custom close icon, a transparent query
 * plate, no search icon and no left spacing. Both constructors call applyStyle after super, and
 * the two getters look up the same children again for callers.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.timer.R;

/**
 * Search view with a custom close icon, a transparent plate, no search icon and no left spacing.
 */
public class LeSearchView extends SearchView {
    public LeSearchView(Context context) {
        super(context);
        applyStyle();
    }

    public LeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    private void applyStyle() {
        ImageView closeBtnImageView = (ImageView) findViewById(R.id.search_close_btn);
        closeBtnImageView.setImageResource(R.drawable.ic_cancel_search);

        LinearLayout layout = (LinearLayout) findViewById(R.id.search_plate);
        layout.setBackgroundColor(Color.TRANSPARENT);

        final TextView searchTextView = (TextView) findViewById(R.id.search_src_text);
        // Padding values are read before setPadding(0, 0, 0, 0) at the end of this method clears
        // them, so the query field takes this view's original top, right and bottom padding with
        // its left side zeroed.
        searchTextView.setPadding(0, getPaddingTop(), getPaddingRight(),
                getPaddingBottom());
        searchTextView.setTextColor(getResources().getColor(R.color.add_festival_text));
        searchTextView.setHintTextColor(0xffffffff);
        // Clearing the compound drawables removes any icon drawn inside the query field itself.
        searchTextView.setCompoundDrawables(null, null, null, null);

        ImageView magImageView = (ImageView) findViewById(R.id.search_mag_icon);
        magImageView.setImageDrawable(null);

        LinearLayout editFrame = (LinearLayout) findViewById(R.id.search_edit_frame);
        ViewGroup.LayoutParams params = editFrame.getLayoutParams();
        // The edit frame's params may be the compat or the framework LinearLayout type; each
        // branch zeroes the left margin and reapplies the params so layout picks it up, and any
        // other type is left as it is.
        if (params instanceof LinearLayoutCompat.LayoutParams) {
            LinearLayoutCompat.LayoutParams compatParams = (LinearLayoutCompat.LayoutParams) params;
            compatParams.leftMargin = 0;
            editFrame.setLayoutParams(compatParams);
        } else if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
            linearParams.leftMargin = 0;
            editFrame.setLayoutParams(linearParams);
        }
        setPadding(0, 0, 0, 0);
    }

    public TextView getTextView() {
        return (TextView) findViewById(R.id.search_src_text);
    }

    public ImageView getCloseImageView() {
        return (ImageView) findViewById(R.id.search_close_btn);
    }
}
