/*
 * Ties a camera's zoom implementation, built on the sensor rectangle, to a mutable zoom ratio and
 * the last published snapshot of it.
 */
package controls;

import android.graphics.Rect;

import camera2.CameraControl;
import camera2.ZoomImpl;
import camera2.ZoomStateHolder;

import state.ZoomSnapshot;

/** The camera's zoom and its published state. */
public final class ZoomControl {

    public boolean active;
    public final ZoomStateHolder currentZoomState = new ZoomStateHolder();
    public final ZoomImpl zoomImpl;
    public final CameraControl cameraControl;
    public ZoomSnapshot zoomState;

    public ZoomControl(CameraControl cameraControl, Rect sensorRect) {
        this.cameraControl = cameraControl;
        zoomImpl = new ZoomImpl(sensorRect);
        // Starts from the holder's ratio of 1.0; updateState later replaces the published snapshot
        // without changing the holder.
        zoomState = ZoomSnapshot.from(currentZoomState);
    }

    public void updateState(ZoomSnapshot snapshot) {
        zoomState = snapshot;
    }
}
