package loader;

/** The caller's font load callback. */
public interface LoadCallback {

    void onLoaded(byte[] fontData);

    void onFailed(Throwable throwable);
}
