package hr.telleza.android.rasp.portal.detection;

/**
 * Internal helper that guarantees a listener callback never leaks an exception
 * to the caller and reports a null result on listener failure.
 */
public final class CallbackRunner {

    public final Marker4 source;

    public CallbackRunner(Marker4 source) {
        this.source = source;
    }

    /**
     * The task hands fallback to the listener; if that throws an Exception,
     * fallback.onComplete(null) runs instead. Errors are not caught and still propagate.
     */
    public static Runnable wrapWithFallback(ResultListener listener, final TaskEmitter fallback) {
        return () -> {
            try {
                listener.onResult(fallback);
            } catch (Exception e) {
                fallback.onComplete(null);
            }
        };
    }
}
