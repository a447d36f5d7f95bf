/*
 * Holds a current state and each observer mapped to the executor it is notified on; the concurrent
 * map lets observers be added and removed from different threads.
 */
package codec;

import config.StateObserver;

import media.ObservedState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** A state and its observers' executors. */
public final class StateObservable {

    public final Map<StateObserver, Executor> observers = new ConcurrentHashMap<>();
    public ObservedState currentState;

    public StateObservable(ObservedState currentState) {
        this.currentState = currentState;
    }
}
