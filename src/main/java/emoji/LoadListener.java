/*
 * Forwards the font load result to the callback, then shuts the executor down once the callback
 * returns normally; shutdown lets queued tasks finish but accepts no new ones.
 */
package emoji;

import loader.LoadCallback;

import java.util.concurrent.ThreadPoolExecutor;

/** Reports the load, then shuts the executor down. */
public record LoadListener(LoadCallback callback, ThreadPoolExecutor executor) {

    public void onLoaded(byte[] fontData) {
        callback.onLoaded(fontData);
        executor.shutdown();
    }

    public void onFailed(Throwable throwable) {
        callback.onFailed(throwable);
        executor.shutdown();
    }
}
