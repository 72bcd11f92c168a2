/*
 * Runs each posted Runnable on the executor at once, keyed by a string. Posting again under the
 * same key cancels the earlier task first.
 */
package hr.garlador.android.integrity.check.schedule

import hr.garlador.android.integrity.core.reporting.ReportSink
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

internal class TaskScheduler(private val executor: ScheduledExecutorService) : ReportSink {
    private val futures = mutableMapOf<String, ScheduledFuture<*>>()

    override fun post(s: String, runnable: Runnable) {
        cancel(s)
        futures[s] = executor.schedule(runnable, 0L, TimeUnit.MILLISECONDS)
    }

    fun cancel(s: String) {
        // cancel(false) stops only tasks that have not started and lets a running one finish.
        // Unknown keys are ignored.
        futures.remove(s)?.cancel(false)
    }

}
