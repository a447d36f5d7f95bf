/*
 * Static wrappers for AudioRecord's recording-callback registration, which the platform offers
 * from API level 29.
 */
package audioapi;

import android.media.AudioRecord;

import audio.AudioRecordingCallback;

import java.util.concurrent.Executor;

/** The AudioRecord calls of API 29. */
public final class AudioRecordCompat {

    /**
     * The callback's onRecordingConfigChanged runs on the given executor.
     */
    public static void registerCallback(AudioRecord audioRecord, Executor executor, AudioRecordingCallback callback) {
        audioRecord.registerAudioRecordingCallback(executor, callback);
    }

    public static void unregisterCallback(AudioRecord audioRecord, AudioRecordingCallback callback) {
        audioRecord.unregisterAudioRecordingCallback(callback);
    }
}
