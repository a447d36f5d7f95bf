/*
 * Reads the emoji font bytes from a content provider, found by authority, on a thread pool
 * executor set from outside, and reports the bytes or the error to a listener.
 */
package emoji;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.ThreadPoolExecutor;

/** Reads the emoji font from a provider. */
public final class FontLoader {

    public final Object lock = new Object();
    public ThreadPoolExecutor executor;
    private final Context context;
    private final String authority;

    public FontLoader(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    public void load(LoadListener listener) {
        ThreadPoolExecutor loadExecutor;
        // executor must be set before load is called; it is read under the lock so that a value
        // set on another thread is seen.
        synchronized (lock) {
            loadExecutor = executor;
        }
        loadExecutor.execute(() -> {
            Uri uri = Uri.parse("content://" + authority + "/font");
            // try-with-resources closes the stream; any error, including a null stream from the
            // resolver, reaches onFailed.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                listener.onLoaded(in.readAllBytes());
            } catch (Throwable e) {
                listener.onFailed(e);
            }
        });
    }
}
