/*
 * Collects callbacks for a session config: repeating callbacks directly, and camera capture
 * callbacks in the nested capture config builder; both lists start empty and can be changed.
 */
package config;

import recorder.CaptureCallback;

import java.util.ArrayList;
import java.util.List;

/** Builds a session config. */
public class BaseConfigBuilder {

    public final CaptureConfigBuilder captureConfigBuilder = new CaptureConfigBuilder();
    public final List<CaptureCallback> repeatingCallbacks = new ArrayList<>();

    public static final class CaptureConfigBuilder {

        public final List<CaptureCallback> cameraCaptureCallbacks = new ArrayList<>();
    }
}
