/*
 * Keeps one AudioStreamImpl reference, set once at construction.
 */
package audio;

/** Holds an audio stream. */
public final class AudioStreamWrapper {

    public final AudioStreamImpl audioStream;

    public AudioStreamWrapper(AudioStreamImpl audioStream) {
        this.audioStream = audioStream;
    }
}
