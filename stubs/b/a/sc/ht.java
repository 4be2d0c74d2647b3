/* Stand-in for part of the Open Measurement SDK (called as b.a.sc.*), only so that
 * io.display.sdk.measurement.OpenMeasurementManager compiles; nothing starts it. This build has no
 * OM SDK: activation fails (ht), and everything else throws IllegalStateException. */
package b.a.sc;

import android.content.Context;

public final class ht {
    static final String NOT_AVAILABLE = "Open Measurement SDK is not part of this build";

    private ht() {
    }

    /** Whether the SDK is active. */
    public static boolean b() {
        // Always false here; the SDK reports true once activation has succeeded.
        return false;
    }

    /** The SDK version. */
    public static String a() {
        return "none";
    }

    /** Activates the SDK; fails here. */
    public static boolean a(String version, Context context) {
        return false;
    }
}
