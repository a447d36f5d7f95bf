/*
 * Carries the name used to pick an event's registered backend.
 */
package transport;

/** Names an event's backend. */
public final class TransportContext {

    public final String backendName;

    public TransportContext(String backendName) {
        this.backendName = backendName;
    }
}
