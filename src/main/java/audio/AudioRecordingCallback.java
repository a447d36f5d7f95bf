/*
 * Watches the platform's recording configuration changes for the single AudioRecord of a stream,
 * and when that recording's silenced flag flips, posts the new value to the stream's callback on
 * the stream's callback executor.
 */
package audio;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import java.util.List;

/** Tells the stream's callback when its recording is silenced or no longer. */
public final class AudioRecordingCallback extends AudioManager.AudioRecordingCallback {

    private final AudioStreamImpl stream;
    /**
     * Last value reported; it starts false, so a first config that is not silenced sends nothing.
     */
    private boolean silenced;

    public AudioRecordingCallback(AudioStreamImpl stream) {
        this.stream = stream;
    }

    @Override
    public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
        for (AudioRecordingConfiguration config : configs) {
            // Configs are matched by audio session id, and those of other clients are skipped.
            if (config.getClientAudioSessionId() == stream.audioRecord.getAudioSessionId()) {
                boolean nowSilenced = config.isClientSilenced();
                if (nowSilenced != silenced) {
                    silenced = nowSilenced;
                    stream.callbackExecutor.execute(() -> stream.callback.onSilenceStateChanged(nowSilenced));
                }
                // Only the first matching config is looked at; later entries in the list are
                // ignored.
                return;
            }
        }
    }
}
