/*
 * A runnable scheduled for one focus request, carrying that request's id. It removes the request's
 * listener, then either ends the focus as failed (kind 1) or, for any other kind, clears all
 * regions and the trigger flag, bumps the session config and fails the pending completer with
 * OperationCanceledException.
 */
package camera2;

import core.OperationCanceledException;

import futures.Completer;

/** Kind 1 times the focus out, kind 2 cancels it; both only for the newest request. */
public final class FocusTimeoutTask implements Runnable {

    public final int kind;
    public final long id;
    public final FocusMeteringControl control;

    public FocusTimeoutTask(int kind, long id, FocusMeteringControl control) {
        this.kind = kind;
        this.id = id;
        this.control = control;
    }

    @Override
    public void run() {
        // A newer request has moved timeoutCounter on, so a timer left over from an older request
        // does nothing.
        if (control.timeoutCounter != id) {
            return;
        }
        control.cameraControl.removeCaptureResultListener(control.sessionUpdateListener);
        if (kind == 1) {
            control.completeFocus(false);
        } else {
            control.afRectangles = FocusMeteringControl.EMPTY_RECTANGLES;
            control.aeRectangles = FocusMeteringControl.EMPTY_RECTANGLES;
            control.awbRectangles = FocusMeteringControl.EMPTY_RECTANGLES;
            control.afTriggered = false;
            // Gives later results a newer config id.
            control.cameraControl.updateSessionConfig();
            // Read into a local and then cleared, so the same completer is not failed twice.
            Completer pending = control.focusCompleter;
            if (pending != null) {
                pending.setException(new OperationCanceledException("Cancelled by cancelFocusAndMetering()"));
                control.focusCompleter = null;
            }
        }
    }
}
