package hr.telleza.android.rasp.portal.detection;

import java.util.Objects;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A unit of background work: the body reports to a TaskEmitter emitter. schedule() runs it
 * on the handler's ScheduledPool, repeating every period under key when a period is set (a new
 * schedule under the same key replaces the old one), once otherwise.
 */
public final class TaskScheduler {
    public final ResultListener body;
    public CallbackRunner handler;
    public String key;
    public long period;
    public TimeUnit timeUnit;

    public TaskScheduler(ResultListener body) {
        this.body = body;
    }

    @SuppressWarnings("unchecked")
    public final void schedule(TaskResultCallback onSuccess, ErrorCallback onError) {
        Objects.requireNonNull(handler, "Please define a handler object first");
        ScheduledPool pool = (ScheduledPool) handler.source;
        final CallbackPair callbacks = new CallbackPair(onSuccess, onError);
        Runnable run = () -> CallbackRunner.wrapWithFallback(body, new TaskEmitter(callbacks)).run();
        if (period > 0 && timeUnit != null && key != null) {
            ScheduledFuture<?> future = pool.executor.scheduleAtFixedRate(run, 0L, period, timeUnit);
            ScheduledFuture<?> old = (ScheduledFuture<?>) pool.tasks.put(key, future);
            if (old != null) {
                old.cancel(false);
            }
        } else {
            pool.executor.execute(run);
        }
    }

    /** Runs the body once. */
    public final void subscribe(TaskResultCallback onSuccess, ErrorCallback onError) {
        long savedPeriod = period;
        period = 0L;
        try {
            schedule(onSuccess, onError);
        } finally {
            period = savedPeriod;
        }
    }
}
