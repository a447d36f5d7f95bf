/*
 * checkState throws IllegalStateException with the given message when the expression is false, and
 * returns otherwise.
 */
package executors;

/** Argument and state checks. */
public final class Preconditions {

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
