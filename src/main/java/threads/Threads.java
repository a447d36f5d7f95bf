/*
 * Tells whether the calling thread is the main looper's thread.
 */
package threads;

import android.os.Looper;

/** Thread checks. */
public final class Threads {

    public static boolean isMainThread() {
        return Looper.getMainLooper().isCurrentThread();
    }
}
