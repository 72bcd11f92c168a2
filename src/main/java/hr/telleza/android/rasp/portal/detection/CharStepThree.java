/*
 * Expr step that builds a one-character SecureString and returns whatever ChainEvaluator.apply
 * makes of it together with the wrapped source.
 */
package hr.telleza.android.rasp.portal.detection;

/**
 * CharStepThree -> "J" char
 */
public final class CharStepThree extends Expr {

    public final Expr source;

    public CharStepThree(Expr source) {
        super(0);
        this.source = source;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        // The character array is created fresh on each evaluate, so repeated evaluations never
        // hand the same array to SecureString.
        SecureString secureString = SecureString.fromChars(new char[]{'J'});
        SecureString result = ChainEvaluator.apply(source, secureString);
        return result;
    }

}
