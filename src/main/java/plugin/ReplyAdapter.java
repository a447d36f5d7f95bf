package plugin;

/** Kind 5 hands the answer on to its reply. */
public final class ReplyAdapter {

    public final int kind;
    public final EmptyReply reply;

    public ReplyAdapter(int kind, EmptyReply reply) {
        this.kind = kind;
        this.reply = reply;
    }

    public void reply(Object answer) {
        reply.reply(answer);
    }
}
