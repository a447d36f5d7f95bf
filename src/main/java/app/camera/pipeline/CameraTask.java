/*
 * Stores an integer kind with up to three untyped values and, when run, casts the values back and
 * performs one small camera, recording, audio, view, key or messaging step chosen by that kind.
 * The constructors only assign fields, so building a task has no side effects and all work happens
 * inside run(). Each kind fixes the runtime types its three slots must hold, and a mismatch shows
 * up as a ClassCastException when run() executes. Kinds 0 through 21 have their own branches, and
 * any other kind reaches the default branch, which publishes a camera provider and returns its
 * identifier.
 */
package app.camera.pipeline;

import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Build;
import android.util.Log;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;
import androidx.lifecycle.LiveData;

import audio.AudioRecordingCallback;
import audio.AudioSource;
import audio.AudioStreamImpl;
import audio.AudioStreamWrapper;
import audio.NotifyTask;

import audioapi.AudioRecordCompat;

import backends.TransportBackend;

import callbacks.FutureCallbackTask;

import camera2.CameraControl;
import camera2.CaptureRequestListener;
import camera2.EnumOrdinals;
import camera2.FocusMeteringControl;
import camera2.FocusResultListener;
import camera2.FocusTimeoutTask;
import camera2.ScreenFlashTask;

import channels.FlutterApiChannel;

import codec.CallbackRunnable;
import codec.EncodeException;
import codec.EncoderCallback;
import codec.EncoderImpl;
import codec.EncoderOwner;
import codec.StateObservable;
import codec.SurfaceInput;

import com.google.android.gms.internal.play_billing.LibraryHelpers;

import compat.SessionCallbackAdapter;

import concurrent.FutureResult;

import config.BaseConfigBuilder;
import config.ConfigBuilder;
import config.SourceObserver;
import config.StateObserver;
import config.SurfaceSpec;

import controls.ZoomControl;

import core.EnumNames;
import core.FocusMeteringAction;
import core.OperationCanceledException;
import core.PairedCallback;
import core.SurfaceRequest;

import drawing.DrawCallbacks;

import emoji.FontLoader;
import emoji.FontLoaderTask;
import emoji.FontProviderHolder;
import emoji.LoadListener;

import encoding.EntryHandler;
import encoding.RunGate;
import encoding.VideoEncoderSession;

import executors.Preconditions;
import executors.ScheduledExecutorImpl;
import executors.SequentialExecutor;

import futures.Completer;
import futures.CompleterFuture;

import futureutils.ChainedFuture;
import futureutils.FutureUtils;
import futureutils.ImmediateFuture;

import guards.Guard;

import hooks.Callback;

import input.KeyDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import keys.KeyData;

import loader.LoadCallback;

import media.EncoderSettings;
import media.ObservedState;

import messaging.BinaryMessenger;
import messaging.MessageCodec;

import monitoring.RequestMonitor;

import plugin.EmptyReply;
import plugin.InstanceManager;
import plugin.ReplyAdapter;

import providers.CameraProvider;

import quirks.DeviceQuirks;

import recorder.AudioStreamCallback;
import recorder.CaptureCallback;
import recorder.ConfigureResolver;
import recorder.MediaSpec;
import recorder.Recorder;
import recorder.RecorderSurfaceHandler;
import recorder.SessionResolver;

import results.MethodResult;

import screens.DrawTracker;

import state.ScreenFlashListener;
import state.ZoomSnapshot;

import threads.Threads;

import toggles.FlagHolder;

import transport.TransportContext;
import transport.TransportEvent;

import transportimpl.BackendDecorator;

/**
 * Runnable that carries up to three values and runs the task selected by {@code kind}.
 */
public final class CameraTask implements Runnable {

    /**
     * Selects the branch in run(). The general constructor accepts any int, and values outside 0
     * to 21 all take the default branch.
     */
    public final int kind;

    /**
     * Payload slots whose types depend on kind. For example, kind 21 expects a RequestMonitor, a
     * CaptureRequestListener and a CompleterFuture, in that order.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Assigned only by the kind 0 constructor and read only by the kind 0 branch, so it stays null
     * in every other task.
     */
    private Callback callback;

    /** Kind 0 tells the callback whether the event was scheduled. */
    public CameraTask(TransportScheduler scheduler, TransportContext transportContext, Callback callback,
            TransportEvent event) {
        // The scheduler, context and event are kept in the generic slots, and run() recovers them
        // by cast in the kind 0 branch.
        kind = 0;
        this.callback = callback;
        first = scheduler;
        second = transportContext;
        third = event;
    }

    /**
     * Fixes kind 11, whose branch wraps message and cause in an EncodeException for the callback.
     * The int parameter is not stored.
     */
    public CameraTask(EncoderCallback encoderCallback, int unused, String message, Throwable cause) {
        kind = 11;
        first = encoderCallback;
        second = message;
        third = cause;
    }

    /**
     * The caller chooses kind, and the three objects must match the casts in that kind's branch of
     * run(). Here the values come first and kind comes last, which differs from the other two
     * constructors.
     */
    public CameraTask(Object o, Object o2, Object o3, int k) {
        kind = k;
        first  = o;
        second = o2;
        third  = o3;
    }

    /**
     * Kind 19 applies the requested zoom, or resets the shared zoom state and fails the completer
     * when the control is inactive. The reset snapshot is taken inside the lock, so the copied
     * state includes the 1.0 ratio. updateState runs after the lock is released.
     */
    private void setZoomRatio() {
        ZoomControl zoomControl = (ZoomControl) first;
        Completer completer = (Completer) second;
        ZoomSnapshot zoomSnapshot = (ZoomSnapshot) third;
        if (!zoomControl.active) {
            ZoomSnapshot resetSnapshot;
            synchronized (zoomControl.currentZoomState) {
                // Fall back to the default zoom ratio while the camera is inactive.
                zoomControl.currentZoomState.setZoomRatio(1.0F);
                resetSnapshot = ZoomSnapshot.from(zoomControl.currentZoomState);
            }
            zoomControl.updateState(resetSnapshot);
            // In this path the requested snapshot is ignored, and the caller's future completes
            // exceptionally instead of staying pending.
            completer.setException(new OperationCanceledException("Camera is not active."));
        } else {
            // Here the completer is passed to applyZoom rather than completed in this method.
            // updateSessionConfig is called only after applyZoom has returned.
            zoomControl.zoomImpl.applyZoom(zoomSnapshot.zoomRatio, completer);
            zoomControl.cameraControl.updateSessionConfig();
        }
    }

    /**
     * Dispatches on kind, and each branch casts the slots to the types its builder supplied.
     * Results leave through completers, callbacks, listeners or a MethodResult, never through a
     * return value.
     */
    @Override
    public void run() {
        switch (kind) {
            // Kind 0 looks up the backend by the context's name, decorates the event and runs a
            // ScheduledTask inside the guard's critical section. onSuccess is called only after
            // runCriticalSection returns normally. Any exception raised in the lookup, the
            // decoration or the critical section is logged with its message and passed to
            // onFailure.
            case 0 -> {
                TransportContext transportContext = (TransportContext) second;
                String backendName = transportContext.backendName;
                TransportEvent eventToSend = (TransportEvent) third;
                TransportScheduler scheduler = (TransportScheduler) first;
                Logger logger = TransportScheduler.LOGGER;
                try {
                    // An unregistered backend name logs a warning and fails the callback.
                    TransportBackend backend = scheduler.backendRegistry.get(backendName);
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        callback.onFailure(new IllegalArgumentException(message));
                    } else {
                        // The cast treats the registered backend as a BackendDecorator. A backend
                        // of another type throws ClassCastException, which the catch below reports
                        // through onFailure.
                        TransportEvent decoratedEvent = ((BackendDecorator) backend).decorate(eventToSend);
                        Guard guard = scheduler.guard;
                        ScheduledTask scheduledTask =
                                new ScheduledTask(scheduler, transportContext, decoratedEvent, 0);
                        guard.runCriticalSection(scheduledTask);
                        // onSuccess sits inside the try, so an exception thrown by the callback
                        // itself also reaches the catch and leads to a call to onFailure.
                        callback.onSuccess(null);
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    callback.onFailure(e);
                }
            }
            // Kind 1 moves observation of the paired LiveData to a new observer. The previous
            // observer, if any, is removed before the new one is added. LiveData requires both
            // calls on the main thread. A null previous observer means the new one is simply
            // added. The new observer stays registered until removed elsewhere.
            case 1 -> {
                LiveData liveData = (LiveData) ((PairedCallback) first).first;
                SourceObserver previousObserver = (SourceObserver) second;
                if (previousObserver != null) {
                    liveData.removeObserver(previousObserver);
                }
                liveData.observeForever((SourceObserver) third);
            }
            // Kind 2 runs exactly one of the two runnables. It checks the gate's enabled flag at
            // the moment run() executes, not when the task was built.
            case 2 -> {
                if (((RunGate) first).enabled) {
                    ((Runnable) second).run();
                } else {
                    ((Runnable) third).run();
                }
            }

            // Kind 3 forwards one raw map entry and its handler to the dispatcher unchanged.
            case 3 -> ((CaptureDispatcher) first).dispatch((EntryHandler) second, (Map.Entry) third);

            // Kind 4 finds the font provider, gives its loader the executor under the loader's
            // lock, then starts loading with a listener that reports to loadCallback. Any
            // Throwable is reported through onFailed, followed by executor.shutdown(), so the pool
            // takes no new work after a failed start. This includes the missing-provider
            // RuntimeException and errors thrown by load() itself.
            case 4 -> {
                FontLoaderTask loaderTask = (FontLoaderTask) first;
                LoadCallback loadCallback = (LoadCallback) second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) third;
                try {
                    FontProviderHolder providerHolder = LibraryHelpers.findFontProvider(loaderTask.context);
                    if (providerHolder == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontLoader fontLoader = providerHolder.loader;
                    synchronized (fontLoader.lock) {
                        // The executor is in place before load() is called on the next statement.
                        fontLoader.executor = executor;
                    }
                    providerHolder.loader.load(new LoadListener(loadCallback, executor));
                } catch (Throwable e) {
                    loadCallback.onFailed(e);
                    executor.shutdown();
                }
            }

            // Kind 5 makes the same two-way choice as kind 2, driven by FlagHolder.flagged at run
            // time.
            case 5 -> {
                if (((FlagHolder) first).flagged) {
                    ((Runnable) second).run();
                } else {
                    ((Runnable) third).run();
                }
            }

            // Kind 6 replaces the recorder's surface request. A previous request that was never
            // serviced is told that no surface will be provided. Then the new request and spec are
            // stored and setupSurface is called with true.
            case 6 -> {
                Recorder recorder = (Recorder) first;

                SurfaceRequest oldSurfaceRequest = recorder.surfaceRequest;

                if (oldSurfaceRequest != null && !oldSurfaceRequest.isServiced()) {
                    // recorder.surfaceRequest still holds the old request at this point. The
                    // assignment in the next statement must stay after this call, or the new
                    // request would be declined instead.
                    recorder.surfaceRequest.willNotProvideSurface();
                }
                // The fields are assigned inside the argument list, so they are already updated on
                // the recorder when setupSurface runs.
                recorder.setupSurface(recorder.surfaceRequest = (SurfaceRequest) second,
                        recorder.surfaceSpec = (SurfaceSpec) third, true);
            }

            // Kind 7 decides whether a surface request needs a fresh VideoEncoderSession. A
            // request is ignored if it is already serviced. It is also ignored if the current
            // session is in state 1 or 3 and already holds this exact request object. States 0, 2
            // and 4 always lead to a new session, and any other state throws
            // IllegalStateException.
            case 7 -> {
                RecorderSurfaceHandler surfaceHandler = (RecorderSurfaceHandler) first;
                SurfaceRequest surfaceRequest = (SurfaceRequest) second;
                Recorder recorder = surfaceHandler.recorder;
                boolean ignoreRequest = surfaceRequest.isServiced();
                if (!ignoreRequest) {
                    VideoEncoderSession existingEncoderSession = recorder.videoEncoderSession;
                    // Example: with state ordinal 3, if existingEncoderSession.surfaceRequest is
                    // the same object as surfaceRequest, ignoreRequest becomes true and control
                    // goes to the log below. An equal but distinct object leaves it false, because
                    // the comparison uses ==.
                    switch (EnumOrdinals.ordinal(existingEncoderSession.state)) {
                        case 0, 2, 4 -> {
                        }
                        // Reuse the existing session when it already serves this request.
                        case 1, 3 -> ignoreRequest =
                                existingEncoderSession.surfaceRequest == surfaceRequest;
                        default -> {
                            String message = "State " + EnumNames.sessionStateName(existingEncoderSession.state)
                                    + " is not handled";
                            throw new IllegalStateException(message);
                        }
                    }
                }

                if (!ignoreRequest) {
                    // A new VideoEncoderSession is needed
                    Callback encoderCallback = recorder.encoderCallback;
                    Executor ioExecutor = recorder.ioExecutor;
                    SequentialExecutor sequentialExecutor = recorder.sequentialExecutor;
                    // The new session shares the recorder's encoder callback, sequential executor
                    // and IO executor.
                    VideoEncoderSession newSession =
                            new VideoEncoderSession(encoderCallback, sequentialExecutor, ioExecutor);
                    MediaSpec mediaSpec = (MediaSpec) Recorder.getObservableValue(recorder.mediaSpec);
                    EncoderSettings encoderSettings = recorder.encoderSettings;
                    FutureResult configureResult;
                    // A freshly built session is expected at ordinal 0. In any other state,
                    // configureResult becomes an ImmediateFuture carrying the
                    // IllegalStateException, so the problem reaches the callback below instead of
                    // being thrown from run().
                    if (EnumOrdinals.ordinal(newSession.state) != 0) {
                        String message = "configure() shouldn't be called in "
                                .concat(EnumNames.sessionStateName(newSession.state));
                        IllegalStateException exception = new IllegalStateException(message);
                        configureResult = new ImmediateFuture(1, exception);
                    } else {
                        // The state and the request are recorded on the session before any of its
                        // futures are created.
                        newSession.state = 2;
                        newSession.surfaceRequest = surfaceRequest;
                        Log.d("VideoEncoderSession", "Create VideoEncoderSession: " + newSession);
                        // Both lifecycle futures come from SessionResolver over the same session
                        // and differ only in the 0 or 1 argument.
                        newSession.releasedFuture = LibraryHelpers.getFuture(new SessionResolver(newSession, 0));
                        newSession.readyToReleaseFuture = LibraryHelpers.getFuture(new SessionResolver(newSession, 1));
                        SurfaceSpec surfaceSpec = (SurfaceSpec) third;
                        // The ConfigureResolver future does the configuration. FutureCallbackTask,
                        // built with argument 2, observes its completion on the session's own
                        // sequential executor.
                        CompleterFuture encoderFuture = LibraryHelpers.getFuture(
                                new ConfigureResolver(newSession, surfaceRequest, surfaceSpec, encoderSettings, mediaSpec));
                        FutureUtils.addCallback(encoderFuture, new FutureCallbackTask(2, newSession),
                                newSession.sequentialExecutor);
                        // The caller gets a wrapper that does not propagate cancellation.
                        // Cancelling configureResult therefore leaves the underlying encoder
                        // future running.
                        configureResult = FutureUtils.nonCancellationPropagating(encoderFuture);
                    }
                    // The recorder points at the new session even when configuration has already
                    // failed. The return skips the ignore log, and the result callback runs on the
                    // recorder's sequential executor.
                    recorder.videoEncoderSession = newSession;
                    FutureUtils.addCallback(configureResult, new PairedCallback(surfaceHandler, newSession, 28, false),
                            sequentialExecutor);
                    return;
                }

                // Reached only when ignoreRequest is true, either because the request was serviced
                // or because the current session already holds it.
                Log.i("Recorder",
                     "Ignore the SurfaceRequest " + surfaceRequest + " isServiced: "
                            + surfaceRequest.isServiced() + " VideoEncoderSession: "
                            + recorder.videoEncoderSession
                            + " has been configured with a persistent in-progress recording.");
            }

            // Kind 8 must run on the main thread, or checkState fails before anything changes. The
            // cancellation flag is set first. Then the capture callback is removed from both the
            // capture config's callbacks and the repeating callbacks.
            case 8 -> {
                Preconditions.checkState("Surface update cancellation should only occur on main thread.",
                        Threads.isMainThread());
                ((AtomicBoolean) first).set(true);
                CaptureCallback captureCallback = (CaptureCallback) third;
                BaseConfigBuilder configBuilder = (ConfigBuilder) second;
                configBuilder.captureConfigBuilder.cameraCaptureCallbacks.remove(captureCallback);
                configBuilder.repeatingCallbacks.remove(captureCallback);
            }
            // Kind 9 stores the callback executor and callback only while the source's state
            // ordinal is 0. Ordinals 1 and 2 raise AssertionError. Any other ordinal does nothing
            // and leaves the earlier callback in place.
            case 9 -> {
                AudioSource audioSource = (AudioSource) first;
                int sourceState = EnumOrdinals.ordinal(audioSource.state);
                if (sourceState != 0) {
                    if (sourceState == 1 || sourceState == 2) {
                        throw new AssertionError(
                                "The audio recording callback must be registered before the audio source is started.");
                    }
                } else {
                    audioSource.callbackExecutor = (SequentialExecutor) second;
                    audioSource.callback = (PairedCallback) third;
                }
            }
            // Kind 10 installs the stream callback and executor. It fails through checkState if
            // the stream is started, or through checkNotReleased if it is released, and both
            // checks run before any field changes.
            case 10 -> {
                AudioStreamImpl audioStream = ((AudioStreamWrapper) first).audioStream;
                AudioStreamCallback audioStreamCallback = (AudioStreamCallback) second;
                SequentialExecutor executor = (SequentialExecutor) third;
                Preconditions.checkState("AudioStream can not be started when setCallback.", !audioStream.started.get());
                audioStream.checkNotReleased();
                audioStream.callback = audioStreamCallback;
                audioStream.callbackExecutor = executor;
                // On API 29 and above, an existing recording callback is unregistered, one is
                // created if none exists, and it is then registered with the new executor.
                // Repeated calls therefore reuse one callback object and move it to the latest
                // executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AudioRecordingCallback registeredCallback = audioStream.recordingCallback;
                    if (registeredCallback != null) {
                        AudioRecordCompat.unregisterCallback(audioStream.audioRecord, registeredCallback);
                    }
                    if (audioStream.recordingCallback == null) {
                        audioStream.recordingCallback = new AudioRecordingCallback(audioStream);
                    }
                    AudioRecordCompat.registerCallback(audioStream.audioRecord, executor, audioStream.recordingCallback);
                }
            }
            // Kind 11 hands the stored message and cause to the callback as an EncodeException.
            case 11 -> ((EncoderCallback) first).onEncodeError(
                    new EncodeException((String) second, (Throwable) third));
            // Kind 12 stops or flushes the codec, runs the release runnable, then advances the
            // encoder based on the state it reads afterwards. If the state is not 8, flush() is
            // used only for surface input that has not failed, on devices without that quirk.
            // Every other case calls stop().
            case 12 -> {
                EncoderImpl encoder = (EncoderImpl) first;
                ArrayList outputBuffers = (ArrayList) second;
                Runnable releaseMediaCodecRunnable = (Runnable) third;
                if (encoder.state != 8) {
                    if (!outputBuffers.isEmpty()) {
                        Log.d(encoder.tag, "encoded data and input buffers are returned");
                    }
                    boolean isSurfaceInput = encoder.input instanceof SurfaceInput;
                    if (isSurfaceInput && !encoder.failed
                            && (DeviceQuirks.QUIRKS.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class) == null)) {
                        encoder.mediaCodec.flush();
                        // flushed records that flush() was used, and it later causes reset() to be
                        // skipped in the default branch.
                        encoder.flushed = true;
                    } else {
                        encoder.mediaCodec.stop();
                    }
                }

                // The release runnable always runs, including when the state was 8 and the codec
                // was left untouched.
                releaseMediaCodecRunnable.run();

                // The state is read once here, because setState() below changes it.
                int stateAfterRelease = encoder.state;
                // Example: state 6 calls reset() unless flushed, sets state 1, then calls
                // handlePendingStart followed by handlePendingRelease. State 5 calls only
                // handlePendingStart. State 7 calls releaseInternal and never reaches setState(1).
                switch (stateAfterRelease) {
                    case 7:
                        encoder.releaseInternal();
                        break;
                    default:
                        if (!encoder.flushed) {
                            encoder.reset();
                        }
                        encoder.setState(1);
                        if (stateAfterRelease == 5 || stateAfterRelease == 6) {
                            encoder.handlePendingStart();
                            if (stateAfterRelease == 6) {
                                encoder.handlePendingRelease();
                            }
                        }
                }
            }
            // Kind 13 maps the observer to its executor and immediately posts the current state to
            // that executor, so a new observer gets a value without waiting for a change.
            // Registering the same observer again replaces its executor and posts the state again.
            case 13 -> {
                StateObservable observable = (StateObservable) first;
                Map observers = observable.observers;
                StateObserver observer = (StateObserver) second;
                Executor executor = (Executor) third;
                observers.put(observer, executor);
                ObservedState observedState = observable.currentState;
                executor.execute(new NotifyTask(observer, 8, observedState));
            }

            // Kind 14 posts the callback unless the encoder state is 8. If the executor rejects
            // the task, only a warning is logged and the callback is not invoked.
            case 14 -> {
                Executor executor = (Executor) second;
                EncoderCallback encoderCallback = (EncoderCallback) third;
                EncoderImpl encoder = ((EncoderOwner) first).encoder;
                if (encoder.state != 8) {
                    try {
                        executor.execute(new CallbackRunnable(encoderCallback, 1));
                    } catch (RejectedExecutionException e) {
                        Log.w(encoder.tag, "Unable to post to the supplied executor.", e);
                    }
                }
            }
            // Kind 15 detaches the draw listener only while the tree observer is alive and the
            // view is attached, and otherwise does nothing. The observer is fetched again inside
            // the try, and any Throwable from the removal is logged at debug level rather than
            // propagated.
            case 15 -> {
                View decorView = (View) first;

                DrawCallbacks drawCallbacks = (DrawCallbacks) second;

                DrawTracker drawTracker = (DrawTracker) third;

                ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();

                if (viewTreeObserver != null && viewTreeObserver.isAlive() && decorView.isAttachedToWindow()) {
                    try {
                        ViewTreeObserver decorViewTreeObserver = decorView.getViewTreeObserver();
                        if (decorViewTreeObserver != null) {
                            decorViewTreeObserver.removeOnDrawListener(drawCallbacks.onDrawListener);
                        }
                    } catch (Throwable th) {
                        drawTracker.host.logger.debug("Removing the viewTreeObserver failed: " + th + ".");
                    }
                }
            }
            // Kind 16 synthesizes a key event, passing false as the first argument, with the
            // stored logical and physical keys. It is timestamped with the triggering KeyEvent's
            // event time, not the current time.
            case 16 -> {
                KeyDispatcher keyHandler = (KeyDispatcher) first;
                KeyData keyData = (KeyData) second;
                keyHandler.synthesizeEvent(false, keyData.logicalKey, keyData.physicalKey,
                        ((KeyEvent) third).getEventTime());
            }
            // Kind 17 applies the screen flash UI with a deadline three seconds from now, using
            // the listener the AtomicReference holds at this moment. The completer is set to null
            // as soon as apply() returns.
            case 17 -> {
                ScreenFlashTask flashTask = (ScreenFlashTask) first;
                Log.d("Camera2CapturePipeline", "ScreenFlashTask#preCapture: invoking applyScreenFlashUi");
                long currentTimeMillis = System.currentTimeMillis();
                // Example: a current time of 10,000 ms gives a completion time of 13,000 ms.
                long screenFlashCompletionTime = TimeUnit.SECONDS.toMillis(3L) + currentTimeMillis;
                ScreenFlashListener screenFlash =
                    (ScreenFlashListener) ((AtomicReference) second).get();
                flashTask.screenFlash.apply(screenFlashCompletionTime, screenFlash);
                ((Completer) third).set(null);
            }
            // Kind 18 starts focus and metering. It turns the action's AF, AE and AWB points into
            // metering rectangles against the current crop region, and fails if all three lists
            // are empty. Otherwise it cancels earlier pending work, stores the rectangles and
            // triggers AF when there are AF rectangles. It then attaches a result listener tied to
            // the new session update and schedules a 5000 ms timeout and an optional auto-cancel.
            case 18 -> {
                FocusMeteringControl focusControl = (FocusMeteringControl) first;
                Completer completer = (Completer) second;
                FocusMeteringAction action = (FocusMeteringAction) third;
                if (!focusControl.active) {
                    completer.setException(new OperationCanceledException("Camera is not active."));
                } else {
                    Rect cropRegion = focusControl.cameraControl.zoomControl.zoomImpl.getCropRegion();
                    Rational aspectRatio;
                    // The preview aspect ratio is used when set. Otherwise the crop region's own
                    // size is used, so a 4000 by 3000 crop gives a Rational of 4000 to 3000.
                    if (focusControl.previewAspectRatio != null) {
                        aspectRatio = focusControl.previewAspectRatio;
                    } else {
                        Rect region = focusControl.cameraControl.zoomControl.zoomImpl.getCropRegion();
                        int width = region.width();
                        int height = region.height();
                        aspectRatio = new Rational(width, height);
                    }
                    List afPoints = action.afPoints;
                    // A missing CONTROL_MAX_REGIONS_AF entry is passed on as 0, and AE and AWB
                    // below follow the same rule.
                    Integer maxAfRegions = focusControl.cameraControl.characteristics
                            .get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                    List afRects = focusControl.getMeteringRectangles(afPoints,
                            maxAfRegions == null ? 0 : maxAfRegions.intValue(), aspectRatio, cropRegion, 1);
                    List aePoints = action.aePoints;
                    Integer maxAeRegions = focusControl.cameraControl.characteristics
                            .get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
                    List aeRects = focusControl.getMeteringRectangles(aePoints,
                            maxAeRegions == null ? 0 : maxAeRegions.intValue(), aspectRatio, cropRegion, 2);
                    List awbPoints = action.awbPoints;
                    Integer maxAwbRegions = focusControl.cameraControl.characteristics
                            .get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
                    List awbRects = focusControl.getMeteringRectangles(awbPoints,
                            maxAwbRegions == null ? 0 : maxAwbRegions.intValue(), aspectRatio, cropRegion, 4);
                    // When all three lists are empty, the completer fails and no existing
                    // completer, listener or scheduled task is touched.
                    if (afRects.isEmpty() && aeRects.isEmpty() && awbRects.isEmpty()) {
                        completer.setException(new IllegalArgumentException(
                                "None of the specified AF/AE/AWB MeteringPoints is supported on this camera."));
                    } else {
                        // Cancel whatever an earlier request left pending.
                        focusControl.cameraControl.removeCaptureResultListener(focusControl.sessionUpdateListener);
                        // Any still-pending start or cancel completer is failed with
                        // OperationCanceledException and cleared, so later results can complete
                        // only the new completer.
                        Completer pendingFocus = focusControl.focusCompleter;
                        if (pendingFocus != null) {
                            pendingFocus.setException(
                                    new OperationCanceledException("Cancelled by another startFocusAndMetering()"));
                            focusControl.focusCompleter = null;
                        }
                        focusControl.cameraControl.removeCaptureResultListener(focusControl.cancelListener);
                        Completer pendingCancel = focusControl.cancelCompleter;
                        if (pendingCancel != null) {
                            pendingCancel.setException(
                                    new OperationCanceledException("Cancelled by another startFocusAndMetering()"));
                            focusControl.cancelCompleter = null;
                        }
                        Future autoCancelHandle = focusControl.autoCancelHandle;
                        if (autoCancelHandle != null) {
                            autoCancelHandle.cancel(true);
                            focusControl.autoCancelHandle = null;
                        }
                        // The new completer is stored only after both older completers have been
                        // cleared.
                        focusControl.focusCompleter = completer;
                        // toArray with a zero-length array returns a MeteringRectangle[] sized to
                        // each list, so an empty list yields an empty array.
                        MeteringRectangle[] emptyRectangles = FocusMeteringControl.EMPTY_RECTANGLES;
                        MeteringRectangle[] afRectangles = (MeteringRectangle[]) afRects.toArray(emptyRectangles);
                        MeteringRectangle[] aeRectangles = (MeteringRectangle[]) aeRects.toArray(emptyRectangles);
                        MeteringRectangle[] awbRectangles = (MeteringRectangle[]) awbRects.toArray(emptyRectangles);
                        FocusResultListener previousListener = focusControl.sessionUpdateListener;
                        CameraControl cameraControl = focusControl.cameraControl;
                        cameraControl.removeCaptureResultListener(previousListener);
                        Future pendingAutoCancel = focusControl.autoCancelHandle;
                        if (pendingAutoCancel != null) {
                            pendingAutoCancel.cancel(true);
                            focusControl.autoCancelHandle = null;
                        }
                        Future timeoutHandle = focusControl.timeoutHandle;
                        if (timeoutHandle != null) {
                            timeoutHandle.cancel(true);
                            focusControl.timeoutHandle = null;
                        }
                        focusControl.afRectangles = afRectangles;
                        focusControl.aeRectangles = aeRectangles;
                        focusControl.awbRectangles = awbRectangles;
                        long sessionUpdateId;
                        // With AF rectangles, focus is marked triggered and not completed, and
                        // triggerAutoFocus runs after the session update. Without them, focus is
                        // marked completed but not succeeded, and no trigger is sent.
                        if (afRectangles.length > 0) {
                            focusControl.afTriggered = true;
                            focusControl.focusCompleted = false;
                            focusControl.focusSucceeded = false;
                            // The id returned by updateSessionConfig is the one handed to the new
                            // FocusResultListener below.
                            sessionUpdateId = cameraControl.updateSessionConfig();
                            focusControl.triggerAutoFocus(true);
                        } else {
                            focusControl.afTriggered = false;
                            focusControl.focusCompleted = true;
                            focusControl.focusSucceeded = false;
                            sessionUpdateId = cameraControl.updateSessionConfig();
                        }
                        // The AF state is reset to inactive before the new listener is attached.
                        focusControl.afState = CaptureResult.CONTROL_AF_STATE_INACTIVE;
                        // afModeSupported is true only when resolving CONTROL_AF_MODE_AUTO returns
                        // that same mode.
                        boolean afModeSupported = cameraControl.resolveAfMode(CaptureRequest.CONTROL_AF_MODE_AUTO)
                                == CaptureRequest.CONTROL_AF_MODE_AUTO;
                        cameraControl.addCaptureResultListener(focusControl.sessionUpdateListener =
                                new FocusResultListener(focusControl, afModeSupported, sessionUpdateId));
                        // Each start increments timeoutCounter, and both scheduled tasks carry the
                        // new value. For example, a counter of 4 becomes 5, and both tasks receive
                        // 5.
                        long timeoutId = focusControl.timeoutCounter + 1L;
                        focusControl.timeoutCounter = timeoutId;
                        FocusTimeoutTask timeoutTask = new FocusTimeoutTask(1, timeoutId, focusControl);
                        TimeUnit unit = TimeUnit.MILLISECONDS;
                        ScheduledExecutorImpl scheduler = focusControl.scheduler;
                        focusControl.timeoutHandle = scheduler.schedule(timeoutTask, 5000L, unit);
                        long autoCancelDuration = action.autoCancelDuration;
                        // An autoCancelDuration of 0 or less schedules no auto-cancel. The 5000 ms
                        // timeout is always scheduled on this path.
                        if (autoCancelDuration > 0L) {
                            focusControl.autoCancelHandle = scheduler.schedule(
                                    new FocusTimeoutTask(2, timeoutId, focusControl), autoCancelDuration, unit);
                        }
                    }
                }
            }
            case 19 -> setZoomRatio();

            // Kind 20 forwards the session and surface to the adapter's wrapped callback.
            case 20 -> ((SessionCallbackAdapter) first).callback.onSurfacePrepared((CameraCaptureSession) second,
                                                                     (Surface) third);

            // Kind 21 logs the listener and removes the request's future from the monitor's
            // tracked tasks. The listener is used only in the log message.
            case 21 -> {
                RequestMonitor monitor = (RequestMonitor) first;
                Log.d("RequestMonitor", "RequestListener " + (CaptureRequestListener) second + " done " + monitor);
                monitor.requestTasks.remove((CompleterFuture) third);
            }

            // Every kind not matched above lands here, including negatives and values above 21. It
            // reads the provider from the future and registers it with the instance manager the
            // first time it is seen. Then it returns the provider's identifier through result. Any
            // exception, including one from get(), goes to result.error.
            default -> {
                ChainedFuture providerFuture = (ChainedFuture) second;
                MethodResult result = (MethodResult) third;
                FlutterApiChannel channelHolder = (FlutterApiChannel) first;
                InstanceManager instanceManager = channelHolder.instanceManager;
                try {
                    CameraProvider provider = (CameraProvider) providerFuture.get();
                    BinaryMessenger messenger = channelHolder.binaryMessenger;
                    // Announce the provider to the Dart side the first time it is seen.
                    if (!instanceManager.containsInstance(provider)) {
                        // The creation message carries only the newly assigned identifier, as a
                        // one-element list, on a channel built for this single send.
                        EmptyReply reply = new EmptyReply(16);
                        Long identifier = instanceManager.addHostCreatedInstance(provider);
                        FlutterApiChannel channel = new FlutterApiChannel(messenger,
                                "dev.flutter.pigeon.ProcessCameraProviderFlutterApi.create", new MessageCodec(), null);
                        List arguments = Collections.singletonList(identifier);
                        channel.send(new ArrayList<>(arguments), new ReplyAdapter(5, reply));
                    }
                    // Reached for both new and already known providers, so the caller receives the
                    // identifier the instance manager holds in either case.
                    result.success(instanceManager.getIdentifier(provider));
                } catch (Exception e) {
                    result.error(e);
                }
            }
        }
    }
}
