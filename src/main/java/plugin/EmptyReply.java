/*
 * A reply whose reply method discards the answer.
 */
package plugin;

/** Kind 16 ignores the answer. */
public final class EmptyReply {

    public final int kind;

    public EmptyReply(int kind) {
        this.kind = kind;
    }

    public void reply(Object answer) {
    }
}
