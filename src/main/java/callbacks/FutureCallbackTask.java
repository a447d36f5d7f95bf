/*
 * A future callback that, on failure, marks a VideoEncoderSession RELEASED and completes its
 * released future with null; success does nothing.
 */
package callbacks;

import encoding.VideoEncoderSession;

import hooks.Callback;

/** Kind 2: a failed configure ends the session. */
public final class FutureCallbackTask implements Callback {

    public final int kind;
    public final Object target;

    public FutureCallbackTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object value) {
    }

    @Override
    public void onFailure(Throwable throwable) {
        VideoEncoderSession session = (VideoEncoderSession) target;
        // 5 is RELEASED in the session's state numbering.
        session.state = 5;
        // Completed normally with null, not exceptionally, so waiters on the released future see a
        // plain release.
        session.releasedCompleter.set(null);
    }
}
