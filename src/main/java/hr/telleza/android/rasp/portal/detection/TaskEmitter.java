package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The emitter a task body reports to: the first success or failure is passed on to the task's
 * callbacks, later ones are dropped.
 */
public final class TaskEmitter {
    public final CallbackPair callbacks;
    public final AtomicBoolean done = new AtomicBoolean(false);

    public TaskEmitter(CallbackPair callbacks) {
        this.callbacks = callbacks;
    }

    public final void success(Object value) {
        if (done.compareAndSet(false, true)) {
            callbacks.notifyResult(value);
        }
    }

    public final void onResult(Object value) {
        success(value);
    }

    /** Same as success; used as the fallback when the body throws. */
    public final void onComplete(Object value) {
        success(value);
    }

    public final void failure(AppProtectorError error) {
        if (done.compareAndSet(false, true)) {
            callbacks.notifyError(error);
        }
    }

    public final void onError(Object error) {
        failure((AppProtectorError) error);
    }
}
