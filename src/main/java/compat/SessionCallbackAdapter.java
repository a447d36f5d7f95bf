/*
 * Keeps one camera capture session state callback, set once at construction.
 */
package compat;

import android.hardware.camera2.CameraCaptureSession;

/** Adapts a session state callback. */
public final class SessionCallbackAdapter {

    public final CameraCaptureSession.StateCallback callback;

    public SessionCallbackAdapter(CameraCaptureSession.StateCallback callback) {
        this.callback = callback;
    }
}
