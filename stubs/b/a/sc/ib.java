/* Stand-in for part of the Open Measurement SDK (called as b.a.sc.*), only so that
 * io.display.sdk.measurement.OpenMeasurementManager compiles; nothing starts it. This build has no
 * OM SDK: activation fails (ht), and everything else throws IllegalStateException. */
package b.a.sc;

public final class ib {
    private ib() {
    }

    public static ib a(ic session) {
        // The SDK returns an event object for the session.
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }

    public void a() {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }
}
