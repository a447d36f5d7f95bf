/*
 * A runnable that calls the encoder callback's onEncodeStart on the thread that runs it; kind is
 * stored, but every run makes the same call.
 */
package codec;

/** Kind 1 tells the callback that encoding started. */
public final class CallbackRunnable implements Runnable {

    public final EncoderCallback callback;
    public final int kind;

    public CallbackRunnable(EncoderCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.onEncodeStart();
    }
}
