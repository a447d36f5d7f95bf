/*
 * Appends a transport event to the list a TransportScheduler keeps for its context, creating that
 * list on first use; first, second and third must be the scheduler, the context and the event.
 */
package app.camera.pipeline;

import java.util.ArrayList;

import transport.TransportContext;
import transport.TransportEvent;

/** Kind 0 persists an event under its context. */
public final class ScheduledTask implements Runnable {

    public final int kind;

    public final Object first;
    public final Object second;
    public final Object third;

    public ScheduledTask(Object o, Object o2, Object o3, int k) {
        kind = k;
        first  = o;
        second = o2;
        third  = o3;
    }

    /**
     * The kind is not read: each run casts the three fields and adds the event, and a context with
     * no list gets a new ArrayList first.
     */
    @Override
    public void run() {
        ((TransportScheduler) first).eventStore.computeIfAbsent((TransportContext) second, c -> new ArrayList<>())
                .add((TransportEvent) third);
    }
}
