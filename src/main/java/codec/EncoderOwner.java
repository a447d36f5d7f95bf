/*
 * Keeps one EncoderImpl reference, set once at construction.
 */
package codec;

/** Holds an encoder. */
public final class EncoderOwner {

    public final EncoderImpl encoder;

    public EncoderOwner(EncoderImpl encoder) {
        this.encoder = encoder;
    }
}
