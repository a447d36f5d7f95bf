package encoding;

import recorder.CaptureCallback;

/** The caller's capture callback handler. */
public interface EntryHandler {

    void handle(CaptureCallback callback);
}
