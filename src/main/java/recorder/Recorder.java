/*
 * Holds a recorder's current surface request, encoder session and encoder beside its fixed
 * settings. The constructor wraps the I/O executor in a sequential executor and then builds the
 * encoder session over both, so the executor must be assigned first; setupSurface queues a kind 7
 * CameraTask, with a new RecorderSurfaceHandler for this recorder, on that sequential executor.
 */
package recorder;

import app.camera.pipeline.CameraTask;

import codec.EncoderImpl;
import codec.StateObservable;

import config.SurfaceSpec;

import core.SurfaceRequest;

import encoding.VideoEncoderSession;

import executors.SequentialExecutor;

import hooks.Callback;

import media.EncoderSettings;

import java.util.concurrent.Executor;

/** Records video from surface requests. */
public final class Recorder {

    public SurfaceRequest surfaceRequest;
    public SurfaceSpec surfaceSpec;
    public VideoEncoderSession videoEncoderSession;
    public EncoderImpl videoEncoder;
    public final Callback encoderCallback;
    public final Executor ioExecutor;
    public final SequentialExecutor sequentialExecutor;
    public final StateObservable mediaSpec;
    public final EncoderSettings encoderSettings;

    public Recorder(Callback encoderCallback, Executor ioExecutor, MediaSpec mediaSpec, EncoderSettings encoderSettings) {
        this.encoderCallback = encoderCallback;
        this.ioExecutor = ioExecutor;
        this.encoderSettings = encoderSettings;
        // The spec is kept inside a StateObservable; getObservableValue returns its current state.
        this.mediaSpec = new StateObservable(mediaSpec);
        sequentialExecutor = new SequentialExecutor(ioExecutor);
        videoEncoderSession = new VideoEncoderSession(encoderCallback, sequentialExecutor, ioExecutor);
    }

    public static Object getObservableValue(StateObservable observable) {
        return observable.currentState;
    }

    // The flag is not used.
    public void setupSurface(SurfaceRequest request, SurfaceSpec spec, boolean unusedFlag) {
        sequentialExecutor.execute(new CameraTask(new RecorderSurfaceHandler(this), request, spec, 7));
    }
}
