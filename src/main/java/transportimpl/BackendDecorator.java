/*
 * Returns a copy of an event with the device's SDK level and model added to its metadata.
 */
package transportimpl;

import android.os.Build;

import backends.TransportBackend;
import transport.TransportEvent;

import java.util.HashMap;
import java.util.Map;

/** Adds device metadata to events. */
public final class BackendDecorator implements TransportBackend {

    public TransportEvent decorate(TransportEvent event) {
        // Copy first: the given map may be immutable, as Map.of is in the tests.
        Map<String, String> metadata = new HashMap<>(event.metadata());
        metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        metadata.put("model", Build.MODEL);
        return new TransportEvent(event.payload(), metadata);
    }
}
