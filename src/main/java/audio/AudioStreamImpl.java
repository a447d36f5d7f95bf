/*
 * Wraps an AudioRecord with started and released flags, plus the callback, executor and recording
 * callback that AudioRecordingCallback reads when it reports silence changes.
 */
package audio;

import android.media.AudioRecord;

import executors.Preconditions;

import recorder.AudioStreamCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** An audio stream read from an AudioRecord. */
public final class AudioStreamImpl {

    public final AudioRecord audioRecord;
    public final AtomicBoolean started = new AtomicBoolean();
    /**
     * Once set, every later checkNotReleased call throws.
     */
    public final AtomicBoolean released = new AtomicBoolean();
    public AudioStreamCallback callback;
    public Executor callbackExecutor;
    public AudioRecordingCallback recordingCallback;

    public AudioStreamImpl(AudioRecord audioRecord) {
        this.audioRecord = audioRecord;
    }

    /**
     * Throws IllegalStateException with this message only when released is true; the started flag
     * plays no part.
     */
    public void checkNotReleased() {
        Preconditions.checkState("AudioStream has been released.", !released.get());
    }
}
