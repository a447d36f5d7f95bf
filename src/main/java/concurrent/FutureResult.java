package concurrent;

import java.util.concurrent.CompletableFuture;

/** The future FutureUtils takes. */
public class FutureResult extends CompletableFuture<Object> {
}
