/*
 * A future callback whose kind selects what it does. Only kind 28 acts: on success it sets the
 * recorder's video encoder, and on failure it logs a warning. Every other kind ignores both
 * outcomes.
 */
package core;

import android.util.Log;

import codec.EncoderImpl;

import hooks.Callback;

import recorder.Recorder;
import recorder.RecorderSurfaceHandler;

/** Kind 28 hands the configured encoder to the recorder; kinds 1 and 9 only hold values. */
public final class PairedCallback implements Callback {

    public final int kind;

    public final Object first;
    public final Object second;

    public PairedCallback(Object o, Object o2, int k, boolean unusedFlag) {
        kind = k;
        first = o;
        second = o2;
    }

    @Override
    public void onSuccess(Object value) {
        if (kind == 28) {
            Recorder recorder = ((RecorderSurfaceHandler) first).recorder;
            // Compared by reference, so a result from an older session is dropped and does not
            // overwrite a newer session's encoder.
            if (recorder.videoEncoderSession == second) {
                // The value must be an EncoderImpl, or the cast throws.
                recorder.videoEncoder = (EncoderImpl) value;
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (kind == 28) {
            Log.w("Recorder", "VideoEncoder Setup error: " + throwable, throwable);
        }
    }
}
