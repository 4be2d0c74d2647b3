/* Stand-in for the Facebook Audience Network MediaView (an empty view: no ad media). */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
