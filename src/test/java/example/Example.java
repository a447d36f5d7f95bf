/*
 * Runs three CameraTasks as a caller would and prints what each leaves: an event scheduled to the
 * registered "cct" backend, a 2x zoom on a 4000 by 3000 sensor, and a recorder surface setup at
 * 1280 by 720.
 */
package example;

import static android.hardware.camera2.CameraCharacteristics.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import app.camera.pipeline.*;
import camera2.*;
import config.SurfaceSpec;
import core.*;
import hooks.Callback;
import futures.Completer;
import guardimpl.GuardImpl;
import java.util.*;
import media.EncoderSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import recorder.*;
import state.ZoomSnapshot;
import transport.*;
import transportimpl.BackendDecorator;

/** The library's example: a few CameraTasks run as a caller runs them. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        TransportScheduler scheduler = new TransportScheduler(Map.of("cct", new BackendDecorator()), new GuardImpl());
        TransportContext context = new TransportContext("cct");
        new CameraTask(scheduler, context, new Callback() {
            public void onSuccess(Object value) {
                // The stored event holds the decorator's sdk-version and model keys beside the
                // empty original metadata.
                System.out.println("event metadata: " + scheduler.eventStore.get(context).get(0).metadata());
            }

            public void onFailure(Throwable throwable) {
            }
        }, new TransportEvent(new byte[0], Map.of())).run();

        var characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        CameraControl camera = new CameraControl(characteristics);
        camera.zoomControl.active = true;
        camera.zoomControl.currentZoomState.setZoomRatio(2F);
        new CameraTask(camera.zoomControl, new Completer(), ZoomSnapshot.from(camera.zoomControl.currentZoomState), 19)
                .run();
        // The centred half stays: Rect(1000, 750, 3000, 2250), as the test expects.
        System.out.println("crop region: " + camera.zoomControl.zoomImpl.getCropRegion());

        // An inline I/O executor makes setup finish within run, so the next lines see session
        // state 4 and the created encoder's format; 4,000,000 bit/s at 30 fps.
        Recorder recorder = new Recorder(null, Runnable::run, new MediaSpec("video/avc"), new EncoderSettings(4000000, 30));
        new CameraTask(recorder, new SurfaceRequest(), new SurfaceSpec(1280, 720), 6).run();
        System.out.println("session state: " + recorder.videoEncoderSession.state + ", encoder: "
                + recorder.videoEncoder.format);
    }
}
