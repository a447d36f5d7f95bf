package audio;

import core.PairedCallback;

import executors.SequentialExecutor;

/** The audio source. state: 1 CONFIGURED, 2 STARTED, 3 RELEASED. */
public final class AudioSource {

    public int state = 1;
    public SequentialExecutor callbackExecutor;
    public PairedCallback callback;
}
