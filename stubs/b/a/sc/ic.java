/* Stand-in for part of the Open Measurement SDK (called as b.a.sc.*), only so that
 * io.display.sdk.measurement.OpenMeasurementManager compiles; nothing starts it. This build has no
 * OM SDK: activation fails (ht), and everything else throws IllegalStateException. */
package b.a.sc;

import android.view.View;

public final class ic {
    private ic() {
    }

    public static ic a(id configuration, ie context) {
        // The SDK creates a session from the configuration and context.
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }

    public void a(View adView) {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }

    public void b(View friendlyView) {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }

    public void a() {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }
}
