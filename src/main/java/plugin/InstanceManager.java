/*
 * Assigns identifiers to host-created instances by object identity, so equal but distinct objects
 * get separate identifiers; every method locks the manager.
 */
package plugin;

import java.util.IdentityHashMap;
import java.util.Map;

/** Identifiers of the host's instances. */
public final class InstanceManager {

    private final Map<Object, Long> identifiers = new IdentityHashMap<>();
    private long nextIdentifier = 65536;

    public synchronized boolean containsInstance(Object instance) {
        return identifiers.containsKey(instance);
    }

    public synchronized long addHostCreatedInstance(Object instance) {
        identifiers.put(instance, nextIdentifier);
        // Numbers start at 65536 and rise by one; adding an instance again gives it a new number.
        return nextIdentifier++;
    }

    public synchronized Long getIdentifier(Object instance) {
        return identifiers.get(instance);
    }
}
