package config;

import media.ObservedState;

/** The caller's state observer. */
public interface StateObserver {

    void onNewState(ObservedState state);
}
