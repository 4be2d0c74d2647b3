/* Stand-in for Fabric: keeps the kits it is started with (nothing is reported). */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Fabric {
    private static final List<Object> KITS = new ArrayList<>();

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        synchronized (KITS) {
            // Every call appends its kits here, while Fabric itself sets up only on its first with
            // call.
            KITS.addAll(Arrays.asList(kits));
        }
    }

    /** The kits started so far. */
    public static List<Object> getKits() {
        synchronized (KITS) {
            return new ArrayList<>(KITS);
        }
    }
}
