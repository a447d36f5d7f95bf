/*
 * Helpers over FutureResult: addCallback reports the outcome on an executor, and
 * nonCancellationPropagating wraps a future in a ChainedFuture.
 */
package futureutils;

import concurrent.FutureResult;
import hooks.Callback;
import java.util.concurrent.Executor;

/** Helpers for FutureResults. */
public final class FutureUtils {

    public static void addCallback(FutureResult future, Callback callback, Executor executor) {
        // The whenComplete action runs on the completing thread, or at once if the future is
        // already done, and it hands either outcome to the executor.
        future.whenComplete((value, error) -> executor.execute(() -> {
            if (error == null) {
                callback.onSuccess(value);
            } else {
                callback.onFailure(error);
            }
        }));
    }

    /**
     * Cancelling the returned future leaves the source running.
     */
    public static FutureResult nonCancellationPropagating(FutureResult future) {
        return new ChainedFuture(future);
    }
}
