package codec;

/** An error of the encoder. */
public final class EncodeException extends Exception {

    public EncodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
