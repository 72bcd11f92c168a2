/*
 * Failure IdentifierResult: a null value, with the given AppProtectorError as the second
 * constructor argument.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;

public final class FailureResult extends IdentifierResult {

    public FailureResult(
            AppProtectorError value
    ) {
        super(null, value);
    }
}
