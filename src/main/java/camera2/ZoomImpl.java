/*
 * Keeps a crop region that starts as the whole sensor; applyZoom replaces it with a centred
 * rectangle whose sides are the sensor's divided by the ratio.
 */
package camera2;

import android.graphics.Rect;

import futures.Completer;

/** Zooms by cropping the sensor about its centre. */
public final class ZoomImpl {

    private final Rect sensorRect;
    private Rect cropRegion;

    public ZoomImpl(Rect sensorRect) {
        this.sensorRect = sensorRect;
        cropRegion = sensorRect;
    }

    public void applyZoom(float ratio, Completer completer) {
        // Example: a 4000x3000 sensor at ratio 2 gives 2000x1500, with left 1000 and top 750.
        int width = (int) (sensorRect.width() / ratio);
        int height = (int) (sensorRect.height() / ratio);
        int left = sensorRect.left + (sensorRect.width() - width) / 2;
        int top = sensorRect.top + (sensorRect.height() - height) / 2;
        cropRegion = new Rect(left, top, left + width, top + height);
        // Completes with null at once, after the new region is in place.
        completer.set(null);
    }

    public Rect getCropRegion() {
        return cropRegion;
    }
}
