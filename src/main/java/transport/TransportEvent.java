package transport;

import java.util.Map;

/** An event's payload and metadata. */
public record TransportEvent(byte[] payload, Map<String, String> metadata) {
}
