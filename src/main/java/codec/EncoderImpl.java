/*
 * Wraps a MediaCodec encoder created from the format's MIME type and configured for encoding with
 * a Surface as input. setState moves the state int and logs each move. handlePendingStart starts
 * the codec into state 2, and both release paths move it to 9. reset returns the codec to
 * uninitialized and configures it again, which makes a new input surface.
 */
package codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;

/**
 * A surface-input MediaCodec encoder; state 1 CONFIGURED, 2 STARTED, 5, 6 start pending,
 * 7 release pending, 8 ERROR, 9 RELEASED.
 */
public final class EncoderImpl {

    public final String tag = "VideoEncoder";
    public final MediaFormat format;
    public final MediaCodec mediaCodec;
    public SurfaceInput input;
    public int state;
    public boolean failed;
    public boolean flushed;

    public EncoderImpl(MediaFormat format) throws IOException {
        this.format = format;
        // Throws IOException if no encoder for the MIME type can be created.
        mediaCodec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        configure();
        state = 1;
    }

    private void configure() {
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires createInputSurface to come after configure and before start.
        input = new SurfaceInput(mediaCodec.createInputSurface());
    }

    public void setState(int newState) {
        Log.d(tag, "Transitioning encoder internal state: " + state + " --> " + newState);
        state = newState;
    }

    public void reset() {
        mediaCodec.reset();
        // A reset codec is unconfigured, so it must be configured again before it can start, and
        // the old input surface is replaced.
        configure();
    }

    public void releaseInternal() {
        // State 9 is set only after release returns, so the log shows the move once the codec is
        // gone.
        mediaCodec.release();
        setState(9);
    }

    public void handlePendingStart() {
        mediaCodec.start();
        setState(2);
    }

    public void handlePendingRelease() {
        releaseInternal();
    }
}
