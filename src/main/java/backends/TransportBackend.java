package backends;

/** A transport backend. */
public interface TransportBackend {
}
