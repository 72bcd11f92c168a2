/*
 * Creates a scheduled thread pool sized at half the task count, with at least one thread, next to
 * an empty concurrent map named tasks.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ScheduledPool implements Marker4 {
    public final Map tasks = new ConcurrentHashMap<>();
    public final ScheduledExecutorService executor;

    public ScheduledPool(int taskCount) {
        int pool = poolSize(taskCount);

        executor = Executors.newScheduledThreadPool(pool);
    }

    /**
     * Integer division rounds down, so 7 tasks give 3 threads, and 0 or 1 tasks give the minimum
     * of 1.
     */
    public static int poolSize(int taskCount) {
        return Math.max(1, taskCount / 2);
    }
}
