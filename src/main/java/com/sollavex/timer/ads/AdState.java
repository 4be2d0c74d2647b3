/*
 * Process-wide mutable ad settings read and written by AdManager: per-key failure counts, keys
 * blocked from loading, and the failure limit.
 */
package com.sollavex.timer.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdState {
    public static volatile Map<String, Integer> failCounts = new HashMap<String, Integer>();
    public static volatile List<String> closedKeys = new ArrayList<>();
    public static volatile int maxFailures = 5;
    public static volatile String keyPrefix = "";
}
