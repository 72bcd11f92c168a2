/*
 * Expr step that pairs a single fixed character with its wrapped source through
 * ChainEvaluator.apply and returns that combined result.
 */
package hr.telleza.android.rasp.portal.detection;

/**
 *  CharStepTwo -> "n" char
 */
public final class CharStepTwo extends Expr {

    public final Expr source;

    public CharStepTwo(Expr source) {
        super(0);
        this.source = source;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        // The one-element array is rebuilt each call, so a second evaluate does not reuse the
        // array from the first.
        SecureString secureString = SecureString.fromChars(new char[]{'n'});
        SecureString result = ChainEvaluator.apply(source, secureString);
        return result;
    }

}
