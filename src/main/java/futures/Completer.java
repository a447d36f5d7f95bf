/*
 * Completes its CompleterFuture with a value or an exception; only the first completion of either
 * kind takes effect, as CompletableFuture ignores later ones.
 */
package futures;

/** Completes its future once. */
public final class Completer {

    public final CompleterFuture future = new CompleterFuture();

    public void set(Object value) {
        future.complete(value);
    }

    public void setException(Throwable throwable) {
        future.completeExceptionally(throwable);
    }
}
