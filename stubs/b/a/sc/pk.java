/* Stand-in for part of the Open Measurement SDK (called as b.a.sc.*), only so that
 * io.display.sdk.measurement.OpenMeasurementManager compiles; nothing starts it. This build has no
 * OM SDK: activation fails (ht), and everything else throws IllegalStateException. */
package b.a.sc;

import java.io.InputStream;
import java.nio.charset.Charset;

public final class pk {
    private pk() {
    }

    public static String a(InputStream in, Charset charset) {
        throw new IllegalStateException(ht.NOT_AVAILABLE);
    }
}
