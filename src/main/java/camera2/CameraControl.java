/*
 * Holds one camera's characteristics, a zoom control over its active sensor array, parameters for
 * the next capture request, and focus listeners that are fed each capture result.
 * updateSessionConfig hands out increasing ids, and onCaptureResult passes each result with the id
 * of the config it came from. This lets a listener ignore results older than its own update and be
 * dropped once it reports completion.
 */
package camera2;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import controls.ZoomControl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** One camera's zoom, session config and capture result listeners. */
public final class CameraControl {

    public final CameraCharacteristics characteristics;
    public final ZoomControl zoomControl;
    public final Map<CaptureRequest.Key<Integer>, Integer> nextRequestParameters = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so onCaptureResult can remove a listener while iterating over its snapshot
     * without a ConcurrentModificationException.
     */
    private final List<FocusResultListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Counts up from 0, so the first update returns 1.
     */
    private long sessionConfigId;

    public CameraControl(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
        // The active array rectangle is the uncropped area that ZoomImpl crops from.
        zoomControl = new ZoomControl(this, characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE));
    }

    /**
     * Synchronized so two callers never get the same id.
     */
    public synchronized long updateSessionConfig() {
        return ++sessionConfigId;
    }

    public void addCaptureResultListener(FocusResultListener listener) {
        listeners.add(listener);
    }

    public void removeCaptureResultListener(FocusResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * A listener that returns true is removed, so it completes at most once; one returning false
     * stays for the next result.
     */
    public void onCaptureResult(CaptureResult result, long resultSessionConfigId) {
        for (FocusResultListener listener : listeners) {
            if (listener.onCaptureResult(result, resultSessionConfigId)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Returns preferred only if the camera lists it among its available AF modes, otherwise AF
     * off; for example, with available modes {0, 1, 4}, preferred 4 gives 4 and preferred 3 gives
     * OFF.
     */
    public int resolveAfMode(int preferred) {
        for (int mode : characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)) {
            if (mode == preferred) {
                return preferred;
            }
        }
        return CaptureRequest.CONTROL_AF_MODE_OFF;
    }
}
