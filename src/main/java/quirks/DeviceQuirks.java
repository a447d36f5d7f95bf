package quirks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** This device's quirks by class; none is known here. */
public final class DeviceQuirks {

    public static final Map<Class<?>, Object> QUIRKS = new ConcurrentHashMap<>();
}
