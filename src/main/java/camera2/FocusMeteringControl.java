/*
 * Keeps the focus and metering state of one camera: the AF, AE and AWB regions, the listeners and
 * completers of a pending focus request, and handles of its timers. getMeteringRectangles turns
 * normalized preview points into sensor rectangles, and triggerAutoFocus queues an AF start for
 * the next request. FocusResultListener and FocusTimeoutTask end the request through
 * completeFocus, which completes the focus completer and then clears it.
 */
package camera2;

import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Rational;

import core.MeteringPoint;

import executors.ScheduledExecutorImpl;

import futures.Completer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/** Focus and metering of one camera. */
public final class FocusMeteringControl {

    /**
     * A shared empty array meaning no regions; FocusTimeoutTask resets all three region fields to
     * it on cancel.
     */
    public static final MeteringRectangle[] EMPTY_RECTANGLES = new MeteringRectangle[0];

    public final CameraControl cameraControl;
    public final ScheduledExecutorImpl scheduler;
    public boolean active;
    public Rational previewAspectRatio;
    public FocusResultListener sessionUpdateListener;
    public FocusResultListener cancelListener;
    /**
     * Completed once by completeFocus and then set to null, so a later completion of the same
     * request only updates the flags.
     */
    public Completer focusCompleter;
    public Completer cancelCompleter;
    public Future autoCancelHandle;
    public Future timeoutHandle;
    /**
     * Id of the newest request; a FocusTimeoutTask acts only when its own id equals this.
     */
    public long timeoutCounter;
    public MeteringRectangle[] afRectangles = EMPTY_RECTANGLES;
    public MeteringRectangle[] aeRectangles = EMPTY_RECTANGLES;
    public MeteringRectangle[] awbRectangles = EMPTY_RECTANGLES;
    public boolean afTriggered;
    public boolean focusCompleted;
    public boolean focusSucceeded;
    public int afState;

    public FocusMeteringControl(CameraControl cameraControl, ScheduledExecutorImpl scheduler) {
        this.cameraControl = cameraControl;
        this.scheduler = scheduler;
    }

    // The preview shows the largest centred part of the crop region that has its aspect ratio.
    // meteringMode (1 AF, 2 AE, 4 AWB) only names the routine the rectangles are for.
    public List<MeteringRectangle> getMeteringRectangles(List<MeteringPoint> points, int maxRegions,
            Rational aspectRatio, Rect cropRegion, int meteringMode) {
        List<MeteringRectangle> rectangles = new ArrayList<>();
        // Example: a 4000x3000 crop with ratio 16/9 gives min(4000, 3000 * 1.778 = 5333) = 4000
        // wide and 4000 / 1.778 = 2250 high.
        float visibleWidth = Math.min(cropRegion.width(), cropRegion.height() * aspectRatio.floatValue());
        float visibleHeight = visibleWidth / aspectRatio.floatValue();
        for (MeteringPoint point : points) {
            // Points outside 0..1 are skipped, and once maxRegions rectangles exist the remaining
            // points are dropped.
            if (rectangles.size() < maxRegions && point.x() >= 0 && point.x() <= 1 && point.y() >= 0 && point.y() <= 1) {
                // x 0.5 lands on the crop centre and x 0 on the visible left edge; with the
                // numbers above and the crop at (0,0), x 0.25 gives 2000 + (-0.25 * 4000) = 1000.
                int x = (int) (cropRegion.exactCenterX() + (point.x() - 0.5F) * visibleWidth);
                int y = (int) (cropRegion.exactCenterY() + (point.y() - 0.5F) * visibleHeight);
                // Size is measured against the whole crop region, not the visible part; size 0.1
                // on 4000x3000 gives half sizes of 200 and 150.
                int halfWidth = (int) (point.size() * cropRegion.width() / 2);
                int halfHeight = (int) (point.size() * cropRegion.height() / 2);
                Rect region = new Rect(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
                // Clips to the crop region, so a point near an edge gets a smaller rectangle
                // rather than one reaching past the crop.
                region.intersect(cropRegion);
                rectangles.add(new MeteringRectangle(region, MeteringRectangle.METERING_WEIGHT_MAX));
            }
        }
        return rectangles;
    }

    // The trigger is one-shot: the camera's next request takes it. overrideAeMode is not used here.
    public void triggerAutoFocus(boolean overrideAeMode) {
        cameraControl.nextRequestParameters.put(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
    }

    /**
     * The flags are recorded even when no completer waits, so they always show the last outcome.
     */
    void completeFocus(boolean succeeded) {
        focusCompleted = true;
        focusSucceeded = succeeded;
        if (focusCompleter != null) {
            focusCompleter.set(succeeded);
            focusCompleter = null;
        }
    }
}
