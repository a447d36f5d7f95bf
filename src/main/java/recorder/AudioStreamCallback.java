package recorder;

/** The caller's audio stream callback. */
public interface AudioStreamCallback {

    void onSilenceStateChanged(boolean silenced);
}
