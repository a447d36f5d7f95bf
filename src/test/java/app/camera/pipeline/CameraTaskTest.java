/*
 * Runs CameraTask under Robolectric across many of its kinds and checks what each leaves behind.
 * Most tasks take three arguments plus an int kind that selects the behaviour; the shared Seen
 * list records what callbacks and executors report, so assertions check the exact entries and
 * their order. JUnit builds fresh fields for each test method, while DeviceQuirks.QUIRKS is static
 * and must be cleared by any test that fills it.
 */
package app.camera.pipeline;

import static android.hardware.camera2.CameraCharacteristics.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.ProviderInfo;
import android.graphics.*;
import android.hardware.camera2.*;
import android.media.*;
import android.os.Build;
import android.util.Rational;
import android.view.*;
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;
import androidx.lifecycle.MutableLiveData;
import audio.*;
import camera2.*;
import channels.FlutterApiChannel;
import codec.*;
import compat.SessionCallbackAdapter;
import config.*;
import core.*;
import drawing.DrawCallbacks;
import emoji.*;
import encoding.*;
import executors.*;
import futures.*;
import futureutils.ChainedFuture;
import guardimpl.GuardImpl;
import hooks.Callback;
import input.KeyDispatcher;
import java.io.File;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;
import keys.KeyData;
import loader.LoadCallback;
import media.EncoderSettings;
import messaging.*;
import monitoring.RequestMonitor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import plugin.InstanceManager;
import providers.CameraProvider;
import quirks.DeviceQuirks;
import recorder.*;
import results.MethodResult;
import screens.*;
import state.*;
import toggles.FlagHolder;
import transport.*;
import transportimpl.BackendDecorator;

@RunWith(RobolectricTestRunner.class)
public class CameraTaskTest {

    /** Records what the callers' callbacks are told. */
    static class Seen extends ArrayList<Object> implements EncoderCallback, MethodResult, LoadCallback, Callback {
        /**
         * Seen serves as every callback type a task may need; each method appends one entry, so
         * the list shows call order.
         */
        public void onEncodeStart() {
            add("start");
        }

        public void onEncodeError(EncodeException exception) {
            add(exception);
        }

        public void success(Object result) {
            add(result);
        }

        public void error(Throwable error) {
            // Records the cause, not the error, so assertions compare against the exception the
            // error wraps.
            add(error.getCause());
        }

        public void onLoaded(byte[] fontData) {
            add(new String(fontData));
        }

        public void onFailed(Throwable throwable) {
            add(throwable.getMessage());
        }

        public void onSuccess(Object value) {
            // Records a fixed marker instead of the value.
            add("scheduled");
        }

        public void onFailure(Throwable throwable) {
            // Reuses onFailed, so a failure shows up as its message, as in the
            // unregistered-backend check.
            onFailed(throwable);
        }
    }

    /**
     * A size of 0.1 yields a 400 by 300 region on this 4000 by 3000 sensor, as the focus test
     * shows.
     */
    static final MeteringPoint CENTER = new MeteringPoint(0.5F, 0.5F, 0.1F);

    Seen seen = new Seen();
    /**
     * Logs "executor" before running the task inline, so an assertion can see that a task passed
     * through it.
     */
    Executor recording = task -> {
        seen.add("executor");
        task.run();
    };
    SequentialExecutor sequential = new SequentialExecutor(Runnable::run);
    CaptureCallback capture = new CaptureCallback() { };
    EngineMessenger engine = new EngineMessenger();
    Completer completer = new Completer();
    CameraControl camera = camera();
    FocusMeteringControl focus = new FocusMeteringControl(camera, new ScheduledExecutorImpl());
    /**
     * The inline I/O executor lets encoder setup finish inside run; 1,000,000 bit/s at 30 frames
     * per second.
     */
    Recorder recorder = new Recorder(null, Runnable::run, new MediaSpec("video/avc"), new EncoderSettings(1000000, 30));
    SurfaceRequest request = new SurfaceRequest();
    SurfaceSpec spec = new SurfaceSpec(640, 480);

    static void run(Object first, Object second, Object third, int kind) {
        new CameraTask(first, second, third, kind).run();
    }

    static CameraControl camera() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The 4000 by 3000 active array is the base for the metering and crop figures below; auto
        // focus is available with up to two AF and two AE regions.
        shadowOf(characteristics).set(SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadowOf(characteristics).set(CONTROL_AF_AVAILABLE_MODES, new int[] {CONTROL_AF_MODE_AUTO});
        shadowOf(characteristics).set(CONTROL_MAX_REGIONS_AF, 2);
        shadowOf(characteristics).set(CONTROL_MAX_REGIONS_AE, 2);
        return new CameraControl(characteristics);
    }

    @Test
    public void transportEventDecoratedStoredAndReported() {
        // Only "cct" has a backend; GuardImpl runs the critical sections under one lock.
        TransportScheduler scheduler = new TransportScheduler(Map.of("cct", new BackendDecorator()), new GuardImpl());
        TransportEvent event = new TransportEvent(new byte[1], Map.of("k", "v"));
        TransportContext context = new TransportContext("cct");
        new CameraTask(scheduler, context, seen, event).run();
        // An unregistered name fails through onFailure with this message instead of scheduling.
        new CameraTask(scheduler, new TransportContext("x"), seen, event).run();
        assertEquals(List.of("scheduled", "Transport backend 'x' is not registered"), seen);
        TransportEvent stored = scheduler.eventStore.get(context).get(0);
        // The stored copy keeps the original key and gains the decorator's two.
        assertEquals(Map.of("k", "v", "sdk-version", "35", "model", Build.MODEL), stored.metadata());
    }

    @Test
    public void liveDataObserverRepointed() {
        MutableLiveData<Object> liveData = new MutableLiveData<>("v");
        SourceObserver old = seen::add;
        SourceObserver next = value -> seen.add("next " + value);
        PairedCallback source = new PairedCallback(liveData, null, 1, false);
        // The first run attaches old, which gets the current value "v" at once.
        run(source, null, old, 1);
        // The second run swaps old for next; next gets "v" again, and after setValue only next
        // sees "w".
        run(source, old, next, 1);
        liveData.setValue("w");
        assertEquals(List.of("v", "next v", "next w"), seen);
    }

    @Test
    public void gatesPickRunnable() {
        RunGate gate = new RunGate();
        FlagHolder flag = new FlagHolder();
        Runnable yes = () -> seen.add(true);
        Runnable no = () -> seen.add(false);
        // Kinds 2 and 5 each run the first runnable when the gate or flag is on, else the second,
        // giving false, true, false, true.
        run(gate, yes, no, 2);
        gate.enabled = true;
        run(gate, yes, no, 2);
        run(flag, yes, no, 5);
        flag.flagged = true;
        run(flag, yes, no, 5);
        assertEquals(List.of(false, true, false, true), seen);
    }

    @Test
    public void captureEntryDispatchedOnItsExecutor() {
        // The map entry pairs the capture callback with its executor; the handler gets the
        // callback after the executor logs.
        run(new CaptureDispatcher(), (EntryHandler) seen::add, Map.entry(capture, recording), 3);
        assertEquals(List.of("executor", capture), seen);
    }

    @Test
    public void emojiFontLoadedFromProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        // A content provider at authority "fonts" is registered for the emoji font load intent,
        // and a file emoji.ttf holding "font" is written to the app's files directory.
        info.authority = "fonts";
        info.name = FontProviderStandIn.class.getName();
        info.packageName = context.getPackageName();
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(new ComponentName(context,
                FontProviderStandIn.class), new IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));
        Robolectric.setupContentProvider(FontProviderStandIn.class, "fonts");
        Files.write(new File(context.getFilesDir(), "emoji.ttf").toPath(), "font".getBytes());
        // One thread; awaitTermination returns true only once the pool is shut down and drained,
        // so this assertion needs the load to shut the pool down within five seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        run(new FontLoaderTask(context), seen, executor, 4);
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(List.of("font"), seen);
    }

    @Test
    public void newSurfaceRequestConfigured() {
        SurfaceRequest old = new SurfaceRequest();
        // With a previous request in place, kind 6 leaves the old request serviced and the new one
        // not, then reaches session state 4 with an encoder.
        recorder.surfaceRequest = old;
        run(recorder, request, spec, 6);
        assertTrue(old.isServiced() && !request.isServiced());
        assertEquals(4, recorder.videoEncoderSession.state);
        assertNotNull(recorder.videoEncoder);
    }

    @Test
    public void failedEncoderConfigureReleasesSession() {
        // Null settings fail the encoder configuration; the assertions expect session state 5, a
        // completed released future and no encoder.
        recorder = new Recorder(null, Runnable::run, new MediaSpec("video/avc"), null);
        run(new RecorderSurfaceHandler(recorder), request, spec, 7);
        assertEquals(5, recorder.videoEncoderSession.state);
        assertTrue(recorder.videoEncoderSession.releasedFuture.isDone());
        assertNull(recorder.videoEncoder);
    }

    @Test
    public void surfaceUpdateCancelled() {
        ConfigBuilder builder = new ConfigBuilder();
        builder.captureConfigBuilder.cameraCaptureCallbacks.add(capture);
        builder.repeatingCallbacks.add(capture);
        AtomicBoolean cancelled = new AtomicBoolean();
        // Kind 8 sets the cancel flag and removes the callback from both callback lists.
        run(cancelled, builder, capture, 8);
        assertTrue(cancelled.get() && builder.repeatingCallbacks.isEmpty());
        assertEquals(List.of(), builder.captureConfigBuilder.cameraCaptureCallbacks);
    }

    @Test
    public void audioSourceCallbackRegistered() {
        AudioSource source = new AudioSource();
        // Kind 9 registers a callback on the source to run on the given executor.
        run(source, sequential, new PairedCallback(null, null, 9, false), 9);
        assertSame(sequential, source.callbackExecutor);
        assertNotNull(source.callback);
    }

    @Test
    public void audioStreamCallbackRegisteredOnce() {
        // Mono 16-bit microphone input at 44100 Hz with a 4096-byte buffer.
        AudioStreamImpl stream = new AudioStreamImpl(new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096));
        AudioStreamCallback callback = seen::add;
        CameraTask task = new CameraTask(new AudioStreamWrapper(stream), callback, sequential, 10);
        task.run();
        // A second run must not register again: the framework's record callback list ends with one
        // entry.
        task.run();
        assertEquals(List.of(callback, sequential), List.of(stream.callback, stream.callbackExecutor));
        Object monitor = ReflectionHelpers.getField(stream.audioRecord, "mRecordingInfoImpl");
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(monitor, "mRecordCallbackList")).size());
        // Once the stream is released, running the task throws IllegalStateException.
        stream.released.set(true);
        assertThrows(IllegalStateException.class, task::run);
    }

    @Test
    public void encodeErrorReported() {
        Throwable cause = new Exception();
        // Kind 0 with a message and a cause reports an EncodeException built from both to
        // onEncodeError.
        new CameraTask(seen, 0, "failed", cause).run();
        EncodeException error = (EncodeException) seen.get(0);
        assertEquals(List.of("failed", cause), List.of(error.getMessage(), error.getCause()));
    }

    /**
     * Configures an encoder through kind 7, starts it, clears the log, logs its input, then stops
     * it through kind 12 with a runnable that logs the encoder state when it runs.
     */
    EncoderImpl stoppedEncoder() {
        run(new RecorderSurfaceHandler(recorder), request, spec, 7);
        EncoderImpl encoder = recorder.videoEncoder;
        encoder.handlePendingStart();
        seen.clear();
        seen.add(encoder.input);
        run(encoder, new ArrayList<>(), (Runnable) () -> seen.add(encoder.state), 12);
        return encoder;
    }

    @Test
    public void encoderStopFlushesSurfaceInputUnlessQuirk() {
        EncoderImpl encoder = stoppedEncoder();
        assertTrue(encoder.flushed);
        // The stop callback saw state 2, and the encoder settles at 1 afterwards.
        assertEquals(List.of(encoder.input, 2), seen);
        assertEquals(1, encoder.state);
        // The static quirk map survives between tests, so it is cleared right after use.
        DeviceQuirks.QUIRKS.put(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class, "present");
        recorder.videoEncoderSession.state = 1;
        encoder = stoppedEncoder();
        DeviceQuirks.QUIRKS.clear();
        assertFalse(encoder.flushed);
        // With the quirk there is no flush, and the encoder's input is a different object from the
        // one logged before the stop.
        assertNotSame(seen.get(0), encoder.input);
        assertEquals(1, encoder.state);
        encoder.handlePendingStart();
        // With the state forced to 7, a stop leaves 9.
        encoder.state = 7;
        run(encoder, new ArrayList<>(), (Runnable) () -> { }, 12);
        assertEquals(9, encoder.state);
    }

    @Test
    public void observerGetsCurrentStateOnItsExecutor() {
        StateObserver observer = seen::add;
        // Kind 13 hands the observer the current MediaSpec through the recording executor.
        run(new StateObservable(new MediaSpec("video/avc")), observer, recording, 13);
        assertEquals(List.of("executor", new MediaSpec("video/avc")), seen);
    }

    @Test
    public void encoderStartNoticePosted() {
        EncoderOwner owner = new EncoderOwner(stoppedEncoder());
        run(owner, (Executor) Runnable::run, seen, 14);
        // Index 2 because stoppedEncoder already logged the input and state 2.
        assertEquals("start", seen.get(2));
    }

    @Test
    public void drawListenerRemoved() {
        View decorView = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView();
        ViewTreeObserver.OnDrawListener listener = () -> seen.add("draw");
        decorView.getViewTreeObserver().addOnDrawListener(listener);
        // Kind 15 removes the listener, so dispatching a draw afterwards logs nothing.
        run(decorView, new DrawCallbacks(listener), new DrawTracker(new ScreenHost()), 15);
        decorView.getViewTreeObserver().dispatchOnDraw();
        assertEquals(List.of(), seen);
    }

    @Test
    public void keyUpSynthesized() {
        KeyDispatcher dispatcher = new KeyDispatcher(engine);
        // Key 7 is marked down as logical 97 before an up KeyEvent (action 1) at time 1500
        // arrives.
        dispatcher.pressedKeys.put(7L, 97L);
        run(dispatcher, new KeyData(1000L, true, 97L, 7L, false), new KeyEvent(1, 1500, 1, KeyEvent.KEYCODE_A, 0), 16);
        long[] fields = new long[7];
        engine.sent.get("flutter/keydata").get(0).order(ByteOrder.LITTLE_ENDIAN).asLongBuffer().get(fields);
        // A synthesized up: timestamp 1500 from the KeyEvent, 1 for up, keys 7 and 97, synthesized
        // 1; the pressed map is then empty.
        assertArrayEquals(new long[] {0, 1500L, 1, 7L, 97L, 1, 0}, fields);
        assertEquals(Map.of(), dispatcher.pressedKeys);
    }

    @Test
    public void screenFlashAppliedForThreeSeconds() {
        ScreenFlashListener listener = new ScreenFlashListener() { };
        long now = System.currentTimeMillis();
        run(new ScreenFlashTask((time, given) -> seen.add(List.of((time - now) / 100, given))),
                new AtomicReference<>(listener), completer, 17);
        // After subtracting now, the callback's time divided by 100 is 30, so the flash is set
        // between 3000 and 3099 ms ahead; the completer is then done.
        assertEquals(List.of(List.of(30L, listener)), seen);
        assertTrue(completer.future.isDone());
    }

    /**
     * One centre point for AF and AE, none for AWB.
     */
    void startFocus() {
        focus.active = true;
        run(focus, completer, new FocusMeteringAction(List.of(CENTER), List.of(CENTER), List.of(), 0), 18);
    }

    @Test
    public void focusSetsRegionsTriggerListenerAndTimeout() {
        focus.active = true;
        focus.previewAspectRatio = new Rational(16, 9);
        // On a 16:9 preview of the 4:3 sensor, the visible height is 2250 starting at y 375; point
        // (0, 0) maps to (0, 375), and a 400 by 300 region there clips to x 0..200, y 225..525.
        // The x 1.5 point gives no rectangle, and AF stops at two regions.
        run(focus, completer, new FocusMeteringAction(List.of(new MeteringPoint(0F, 0F, 0.1F),
                new MeteringPoint(1.5F, 0F, 0.1F), CENTER, CENTER), List.of(CENTER), List.of(CENTER), 0), 18);
        assertEquals("[(x:0, y:225, w:200, h:300, wt:1000), (x:1800, y:1350, w:400, h:300, wt:1000)]",
                Arrays.toString(focus.afRectangles));
        assertEquals(List.of(1, 0), List.of(focus.aeRectangles.length, focus.awbRectangles.length));
        // An AF trigger start is queued on the next request, and a timeout is pending.
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_START,
                (int) camera.nextRequestParameters.get(CaptureRequest.CONTROL_AF_TRIGGER));
        assertFalse(focus.timeoutHandle.isDone());
    }

    @Test
    public void focusTimeoutOfItsRequestOnly() throws Exception {
        startFocus();
        // A timeout carrying an earlier counter is ignored; only the current one completes the
        // future with false.
        new FocusTimeoutTask(1, focus.timeoutCounter - 1, focus).run();
        assertFalse(completer.future.isDone());
        new FocusTimeoutTask(1, focus.timeoutCounter, focus).run();
        assertEquals(false, completer.future.get());
    }

    @Test
    public void focusListenerCompletesOnLockedStateOfItsConfig() throws Exception {
        startFocus();
        CaptureResult result = ShadowCaptureResult.newCaptureResult();
        shadowOf(result).set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED);
        // A locked, unfocused AF state completes the future with false only from a result tagged
        // 9; tag 0 is ignored.
        camera.onCaptureResult(result, 0);
        assertFalse(completer.future.isDone());
        camera.onCaptureResult(result, 9);
        assertEquals(false, completer.future.get());
    }

    @Test
    public void zoomCrops() throws Exception {
        camera.zoomControl.currentZoomState.setZoomRatio(2F);
        camera.zoomControl.active = true;
        // Ratio 2 keeps the centred half on each axis: 2000 by 1500 from (1000, 750).
        run(camera.zoomControl, completer, ZoomSnapshot.from(camera.zoomControl.currentZoomState), 19);
        assertEquals(new Rect(1000, 750, 3000, 2250), camera.zoomControl.zoomImpl.getCropRegion());
        assertNull(completer.future.get());
        assertEquals(2, camera.updateSessionConfig());
    }

    @Test
    public void surfacePreparedPassedOn() {
        Surface surface = new Surface(new SurfaceTexture(0));
        // The adapter forwards onSurfacePrepared to the wrapped callback with the same surface.
        run(new SessionCallbackAdapter(new CameraCaptureSession.StateCallback() {
            public void onConfigured(CameraCaptureSession session) {
            }

            public void onConfigureFailed(CameraCaptureSession session) {
            }

            public void onSurfacePrepared(CameraCaptureSession session, Surface prepared) {
                seen.add(prepared);
            }
        }), null, surface, 20);
        assertEquals(List.of(surface), seen);
    }

    @Test
    public void finishedRequestDropped() {
        RequestMonitor monitor = new RequestMonitor();
        monitor.requestTasks.add(completer.future);
        // Kind 21 removes the finished future from the monitor's list.
        run(monitor, null, completer.future, 21);
        assertEquals(List.of(), monitor.requestTasks);
    }

    @Test
    public void cameraProviderAnnouncedOnceAndFailureReported() {
        FlutterApiChannel host = new FlutterApiChannel(engine, "host", null, null);
        host.instanceManager = new InstanceManager();
        completer.set(new CameraProvider());
        // Running twice with the same provider reports the same value both times; only the first
        // create message is decoded, and it carries that value in a list.
        run(host, new ChainedFuture(completer.future), seen, 99);
        run(host, new ChainedFuture(completer.future), seen, 99);
        List<?> sent = engine.sent.get("dev.flutter.pigeon.ProcessCameraProviderFlutterApi.create");
        assertEquals(List.of(seen.get(0)), new MessageCodec().decodeMessage((ByteBuffer) sent.get(0)));
        Exception failure = new Exception();
        Completer failed = new Completer();
        failed.setException(failure);
        // A failed future reports its exception as the third entry.
        run(host, new ChainedFuture(failed.future), seen, 99);
        assertEquals(List.of(seen.get(0), seen.get(0), failure), seen);
    }
}
