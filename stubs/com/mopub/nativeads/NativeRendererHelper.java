/* Stand-in for the MoPub NativeRendererHelper. No MoPub ad ever loads in this build, so there is
 * no privacy icon to add. */
package com.mopub.nativeads;

import android.widget.ImageView;

public final class NativeRendererHelper {
    private NativeRendererHelper() {
    }

    /**
     * The body is empty, so the view is left as it is, while MoPub's sets the icon image and a
     * click that opens the click-through link.
     */
    public static void addPrivacyInformationIcon(ImageView view, String imageUrl, String clickThroughUrl) {
    }
}
