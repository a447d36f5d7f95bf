package executors;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/** Runs tasks after a delay. */
public final class ScheduledExecutorImpl extends ScheduledThreadPoolExecutor {

    public ScheduledExecutorImpl() {
        super(1);
    }
}
