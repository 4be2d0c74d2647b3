/* Stand-in for part of the Open Measurement SDK (called as b.a.sc.*), only so that
 * io.display.sdk.measurement.OpenMeasurementManager compiles; nothing starts it. This build has no
 * OM SDK: activation fails (ht), and everything else throws IllegalStateException. */
package b.a.sc;

public final class in {
    private in() {
    }

    /**
     * Every event method throws; the SDK records each event on the ad session instead.
     */
    public void a() {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }

    public void b() {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }

    public void c() {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }

    public void d() {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }

    public void e() {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }

    public void f() {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }

    public void i() {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }

    public void a(float volume) {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }

    public void a(float duration, float volume) {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }
}
