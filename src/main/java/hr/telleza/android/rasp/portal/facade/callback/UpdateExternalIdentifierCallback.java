package hr.telleza.android.rasp.portal.facade.callback;

import hr.telleza.android.rasp.portal.model.error.ExternalIdentifierError;

/**
 * A callback for handling responses to updating external identifier operation.
 *
 */
public interface UpdateExternalIdentifierCallback {

    /**
     * Called when updating external identifier operation completes successfully.
     * @param externalIdentifier an external id value
     */
    void onExternalIdentifierUpdateSuccess(String externalIdentifier);

    /**
     * Called when updating external identifier operation fails due to an error.
     * @param error {@link ExternalIdentifierError} model containing error.
     */
    void onExternalIdentifierUpdateError(ExternalIdentifierError error);

}
