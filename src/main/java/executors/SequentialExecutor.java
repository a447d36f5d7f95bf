/*
 * Queues tasks and runs them on the delegate, with at most one drain in flight at a time, so tasks
 * run in submission order and never overlap.
 */
package executors;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs its tasks one at a time, in order. */
public final class SequentialExecutor implements Executor {

    private final Executor delegate;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    /**
     * True while a drain is queued or running; guarded by the queue lock.
     */
    private boolean draining;

    public SequentialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (queue) {
            queue.add(task);
            // A pending drain will pick this task up, so no second drain is started.
            if (draining) {
                return;
            }
            draining = true;
        }
        delegate.execute(() -> {
            while (true) {
                Runnable next;
                synchronized (queue) {
                    next = queue.poll();
                    if (next == null) {
                        // Cleared under the same lock that adds tasks, so a task added right after
                        // this call starts a new drain instead of waiting.
                        draining = false;
                        return;
                    }
                }
                // Runs outside the lock, so a task may call execute without deadlocking.
                next.run();
            }
        });
    }
}
