/* Stand-in for part of the Open Measurement SDK (called as b.a.sc.*), only so that
 * io.display.sdk.measurement.OpenMeasurementManager compiles; nothing starts it. This build has no
 * OM SDK: activation fails (ht), and everything else throws IllegalStateException. */
package b.a.sc;

import java.net.URL;

public final class ii {
    private ii() {
    }

    public static ii a(String vendorKey, URL url, String parameters) {
        // The SDK returns a verification resource instead.
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }
}
