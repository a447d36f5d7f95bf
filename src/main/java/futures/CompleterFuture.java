package futures;

import concurrent.FutureResult;

/** A Completer's future. */
public final class CompleterFuture extends FutureResult {
}
