package recorder;

/** Handles the surface requests of one recorder. */
public final class RecorderSurfaceHandler {

    public final Recorder recorder;

    public RecorderSurfaceHandler(Recorder recorder) {
        this.recorder = recorder;
    }
}
