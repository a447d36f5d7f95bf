/*
 * Holds the backends by name, a guard, and the events persisted for each transport context;
 * ScheduledTask instances add to eventStore when they run.
 */
package app.camera.pipeline;

import backends.TransportBackend;
import guards.Guard;
import transport.TransportContext;
import transport.TransportEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/** Schedules transport events and keeps those persisted for each context. */
public final class TransportScheduler {

    public static final Logger LOGGER = Logger.getLogger("TransportScheduler");

    /**
     * The map passed in is kept by reference, so changes made to it by the caller show here.
     */
    public final Map<String, TransportBackend> backendRegistry;
    public final Guard guard;
    /**
     * A plain HashMap; each context's list holds its events in the order the ScheduledTask runs
     * added them.
     */
    public final Map<TransportContext, List<TransportEvent>> eventStore = new HashMap<>();

    public TransportScheduler(Map<String, TransportBackend> backendRegistry, Guard guard) {
        this.backendRegistry = backendRegistry;
        this.guard = guard;
    }
}
