package futureutils;

import concurrent.FutureResult;

/** Kind 1: failed with the Throwable. */
public final class ImmediateFuture extends FutureResult {

    public ImmediateFuture(int kind, Throwable cause) {
        completeExceptionally(cause);
    }
}
