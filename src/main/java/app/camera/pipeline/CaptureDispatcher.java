/*
 * Runs a handler for one capture callback on the executor that a raw map entry pairs with that
 * callback.
 */
package app.camera.pipeline;

import encoding.EntryHandler;

import recorder.CaptureCallback;

import java.util.Map;
import java.util.concurrent.Executor;

/** Dispatches to capture callbacks on their executors. */
public final class CaptureDispatcher {

    public void dispatch(EntryHandler handler, Map.Entry entry) {
        // The entry's key must be a CaptureCallback and its value an Executor, or these casts
        // throw ClassCastException.
        CaptureCallback callback = (CaptureCallback) entry.getKey();
        ((Executor) entry.getValue()).execute(() -> handler.handle(callback));
    }
}
