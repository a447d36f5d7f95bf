package core;

/** A cancelled camera operation. */
public final class OperationCanceledException extends Exception {

    public OperationCanceledException(String message) {
        super(message);
    }
}
