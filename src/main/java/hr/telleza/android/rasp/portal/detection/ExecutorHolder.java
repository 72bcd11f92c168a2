/*
 * Wraps one ExecutorService; the static volatile instance field lets a shared holder be published
 * across threads.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.concurrent.ExecutorService;

public final class ExecutorHolder {
    public static volatile ExecutorHolder instance;
    public final ExecutorService executor;

    public ExecutorHolder(ExecutorService executor) {
        this.executor = executor;
    }
}
