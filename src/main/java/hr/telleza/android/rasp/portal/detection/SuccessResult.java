package hr.telleza.android.rasp.portal.detection;

/** A result holding a value and no error; the counterpart of FailureResult. */
public final class SuccessResult extends IdentifierResult {
    public SuccessResult(Object value) {
        super(value, null);
    }
}
