package camera2;

/** A listener of one capture request. */
public interface CaptureRequestListener {
}
