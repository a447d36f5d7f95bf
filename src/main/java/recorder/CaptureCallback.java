package recorder;

/** A capture callback. */
public interface CaptureCallback {
}
