/*
 * On the session's I/O executor, builds a surface-input video format from the MIME type, the
 * surface size and the encoder settings, creates the encoder from it, sets the session state to 4
 * and completes the completer with the encoder. Any exception on the way, such as from null
 * settings, fails the completer instead.
 */
package recorder;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import codec.EncoderImpl;

import config.SurfaceSpec;

import core.SurfaceRequest;

import encoding.VideoEncoderSession;

import futures.Completer;
import futures.Resolver;

import media.EncoderSettings;

/** Configures a session's encoder for its surface request. */
public record ConfigureResolver(VideoEncoderSession session, SurfaceRequest surfaceRequest, SurfaceSpec surfaceSpec,
        EncoderSettings encoderSettings, MediaSpec mediaSpec) implements Resolver {

    @Override
    public void attachCompleter(Completer completer) {
        session.ioExecutor.execute(() -> {
            try {
                MediaFormat format = MediaFormat.createVideoFormat(mediaSpec.mimeType(), surfaceSpec.width(),
                        surfaceSpec.height());
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                format.setInteger(MediaFormat.KEY_BIT_RATE, encoderSettings.bitRate());
                format.setInteger(MediaFormat.KEY_FRAME_RATE, encoderSettings.frameRate());
                // KEY_I_FRAME_INTERVAL is in seconds, so one key frame per second.
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                EncoderImpl encoder = new EncoderImpl(format);
                // Reached only once the encoder exists, so a failed configure leaves the state as
                // it was.
                session.state = 4;
                completer.set(encoder);
            } catch (Exception e) {
                completer.setException(e);
            }
        });
    }
}
