/*
 * Expr step that contributes one fixed character and hands it with its wrapped source to
 * ChainEvaluator.apply, whose result it returns.
 */
package hr.telleza.android.rasp.portal.detection;

/**
 * CharStepOne -> "a" char
 */
public final class CharStepOne extends Expr {

    public final Expr source;

    public CharStepOne(Expr source) {
        super(0);
        this.source = source;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        // A new one-element array is built on every call, so no two evaluations pass the same
        // array to SecureString.
        SecureString secureString = SecureString.fromChars(new char[]{'a'});
        SecureString result = ChainEvaluator.apply(source, secureString);
        return result;
    }

}
