package codec;

/** The caller's encoder callback. */
public interface EncoderCallback {

    void onEncodeStart();

    void onEncodeError(EncodeException exception);
}
