/*
 * Holds a video encoder session's state number, its surface request, and completer pairs for the
 * released and ready-to-release futures, together with a sequential executor and an IO executor.
 */
package encoding;

import core.SurfaceRequest;

import executors.SequentialExecutor;

import futures.Completer;
import futures.CompleterFuture;

import hooks.Callback;

import java.util.concurrent.Executor;

/** state: 1 NOT_INITIALIZED, 2 INITIALIZING, 3 PENDING_RELEASE, 4 READY, 5 RELEASED. */
public final class VideoEncoderSession {

    public final SequentialExecutor sequentialExecutor;
    public final Executor ioExecutor;
    public int state = 1;
    public SurfaceRequest surfaceRequest;
    public CompleterFuture releasedFuture;
    public CompleterFuture readyToReleaseFuture;
    /**
     * FutureCallbackTask completes this with null when configuring fails, after it sets state 5.
     */
    public Completer releasedCompleter;
    public Completer readyToReleaseCompleter;

    // The callback is not stored.
    public VideoEncoderSession(Callback encoderCallback, SequentialExecutor sequentialExecutor, Executor ioExecutor) {
        this.sequentialExecutor = sequentialExecutor;
        this.ioExecutor = ioExecutor;
    }
}
