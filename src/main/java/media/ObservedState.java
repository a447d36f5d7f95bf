package media;

/** A StateObservable's state. */
public interface ObservedState {
}
