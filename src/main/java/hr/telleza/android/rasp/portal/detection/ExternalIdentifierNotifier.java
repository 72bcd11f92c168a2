package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.facade.callback.UpdateExternalIdentifierCallback;
import hr.telleza.android.rasp.portal.model.error.ExternalIdentifierError;

/**
 * Posts both outcomes to mainThread.mainHandler, so the callback runs on that handler's thread
 * rather than the caller's.
 */
public final class ExternalIdentifierNotifier {

    public final MainThreadHandler mainThread;
    public final UpdateExternalIdentifierCallback callback;

    public ExternalIdentifierNotifier(MainThreadHandler mainThread, UpdateExternalIdentifierCallback callback) {
        this.mainThread = mainThread;
        this.callback = callback;
    }

    public final void notifySuccess(final String externalIdentifier) {
        // The null check runs inside the posted task. A task is still posted, and the result is
        // dropped there.
        mainThread.mainHandler.post(() -> {
            if(callback != null) {
                callback.onExternalIdentifierUpdateSuccess(externalIdentifier);
            }
        });
    }

    public final void notifyError(final ExternalIdentifierError externalIdentifierError) {
        mainThread.mainHandler.post(() -> {
            if(callback != null) {
                callback.onExternalIdentifierUpdateError(externalIdentifierError);
            }
        });
    }
}
