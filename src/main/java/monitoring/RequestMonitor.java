/*
 * Holds running requests' futures in a copy-on-write list, which tolerates removal while
 * iterating.
 */
package monitoring;

import futures.CompleterFuture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Futures of running requests. */
public final class RequestMonitor {

    public final List<CompleterFuture> requestTasks = new CopyOnWriteArrayList<>();
}
