/* Stand-in for part of the Open Measurement SDK (called as b.a.sc.*), only so that
 * io.display.sdk.measurement.OpenMeasurementManager compiles; nothing starts it. This build has no
 * OM SDK: activation fails (ht), and everything else throws IllegalStateException. */
package b.a.sc;

public final class ih {
    private ih() {
    }

    public static ih a(String name, String version) {
        // The SDK returns a partner object instead.
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }
}
