/* Stand-in for part of the Open Measurement SDK (called as b.a.sc.*), only so that
 * io.display.sdk.measurement.OpenMeasurementManager compiles; nothing starts it. This build has no
 * OM SDK: activation fails (ht), and everything else throws IllegalStateException. */
package b.a.sc;

import android.webkit.WebView;

import java.util.List;

public final class ie {
    private ie() {
    }

    public static ie a(ih partner, WebView webView, String customReferenceData) {
        // Both factories throw; the SDK returns a session context from each.
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }

    public static ie a(ih partner, String script, List<ii> resources, String customReferenceData) {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }
}
