/*
 * Stores the completer it is handed on the session: kind 0 into releasedCompleter, every other
 * kind, not only 1, into readyToReleaseCompleter, replacing any completer already there.
 */
package recorder;

import encoding.VideoEncoderSession;

import futures.Completer;
import futures.Resolver;

/** Kind 0 keeps the released future's completer, kind 1 the ready-to-release one's. */
public final class SessionResolver implements Resolver {

    public final VideoEncoderSession session;
    public final int kind;

    public SessionResolver(VideoEncoderSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void attachCompleter(Completer completer) {
        if (kind == 0) {
            session.releasedCompleter = completer;
        } else {
            session.readyToReleaseCompleter = completer;
        }
    }
}
