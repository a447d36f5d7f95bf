/*
 * A runnable that passes the state stored at construction to the observer's onNewState, on
 * whichever thread runs it; kind is stored, but every run makes the same call.
 */
package audio;

import config.StateObserver;

import media.ObservedState;

/** Kind 8 tells the observer the state. */
public final class NotifyTask implements Runnable {

    public final StateObserver observer;
    public final int kind;
    public final ObservedState state;

    public NotifyTask(StateObserver observer, int kind, ObservedState state) {
        this.observer = observer;
        this.kind = kind;
        this.state = state;
    }

    @Override
    public void run() {
        observer.onNewState(state);
    }
}
