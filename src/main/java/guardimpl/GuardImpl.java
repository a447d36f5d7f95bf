package guardimpl;

import guards.Guard;

/** Runs critical sections under its lock. */
public final class GuardImpl implements Guard {

    @Override
    public synchronized void runCriticalSection(Runnable section) {
        section.run();
    }
}
