/* Stand-in for the MoPub NativeErrorCode. */
package com.mopub.nativeads;

public enum NativeErrorCode {
    /**
     * MoPub defines many more codes.
     */
    NETWORK_NO_FILL
}
