package futureutils;

import concurrent.FutureResult;

/** Follows its source; cancelling it leaves the source running. */
public final class ChainedFuture extends FutureResult {

    public ChainedFuture(FutureResult source) {
        source.whenComplete((value, error) -> {
            if (error == null) {
                complete(value);
            } else {
                completeExceptionally(error);
            }
        });
    }
}
