package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;

/**
 * Holds a value, an error, or both. Each callback runs only when its field is non-null.
 */
public abstract class IdentifierResult {
    public final Object value;
    public final Object error;

    public IdentifierResult(Object value, AppProtectorError error) {
        this.value = value;
        this.error = error;
    }

    /**
     * Returns this so ifFailure can follow in one chain.
     */
    public final IdentifierResult ifSuccess(SuccessCallback callback) {
        if (value != null) {
            callback.accept(value);
        }
        return this;
    }

    public final void ifFailure(ResultCallback callback) {
        if (error != null) {
            callback.accept(error);
        }
    }
}
