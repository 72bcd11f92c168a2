package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;

/**
 * Either callback may be null, in which case that notification does nothing. Calls run on the
 * caller's thread.
 */
public final class CallbackPair {
    public final TaskResultCallback resultCallback;
    public final ErrorCallback errorCallback;

    public CallbackPair(TaskResultCallback resultCallback, ErrorCallback errorCallback) {
        this.resultCallback = resultCallback;
        this.errorCallback = errorCallback;
    }

    public final void notifyResult(Object result) {
        if(resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    public final void notifyError(AppProtectorError error) {
        if(errorCallback != null) {
            errorCallback.onError(error);
        }
    }
}
