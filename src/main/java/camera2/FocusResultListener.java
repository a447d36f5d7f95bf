/*
 * A capture-result listener for one focus request. It skips results from session configs older
 * than its own, and once the AF trigger has been sent, it waits for a locked AF state before
 * ending the request through completeFocus. CameraControl removes it when onCaptureResult returns
 * true.
 */
package camera2;

import android.hardware.camera2.CaptureResult;

/** Follows capture results until the focus completes. */
public final class FocusResultListener {

    private final FocusMeteringControl control;
    private final boolean afModeSupported;
    private final long sessionUpdateId;

    public FocusResultListener(FocusMeteringControl control, boolean afModeSupported, long sessionUpdateId) {
        this.control = control;
        this.afModeSupported = afModeSupported;
        this.sessionUpdateId = sessionUpdateId;
    }

    // True once the focus completes.
    public boolean onCaptureResult(CaptureResult result, long resultSessionConfigId) {
        // Results from configs before this request's update carry smaller ids.
        if (resultSessionConfigId < sessionUpdateId) {
            return false;
        }
        boolean succeeded = false;
        // If no trigger was sent, the first current result completes the request, reporting false.
        if (control.afTriggered) {
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            // Success is assumed when AF mode is unsupported or the result carries no AF state.
            succeeded = true;
            if (afModeSupported && afState != null) {
                control.afState = afState;
                if (afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                    succeeded = false;
                } else if (afState != CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED) {
                    // Any other state, such as a scan still running, keeps the listener waiting.
                    return false;
                }
            }
        }
        control.completeFocus(succeeded);
        return true;
    }
}
