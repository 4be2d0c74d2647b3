/* Stand-in for the display SDK's VideoPlayer, only as OpenMeasurementManager uses it (compile
 * only; nothing starts it). */
package io.display.sdk.measurement;

public interface VideoPlayer {
    float getVolume();

    int getDuration();
}
