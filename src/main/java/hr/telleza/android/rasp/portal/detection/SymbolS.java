/*
 * Wraps another expression. On each evaluate call it creates a new one-character seed 's' and
 * returns whatever ChainEvaluator.apply gives for the delegate with it.
 */
package hr.telleza.android.rasp.portal.detection;

public final class SymbolS extends Expr {

    public final Expr delegate;

    public SymbolS(final Expr delegate) {
        super(0);
        this.delegate = delegate;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        final SecureString seed = SecureString.fromChars(new char[]{'s'});
        return ChainEvaluator.apply(delegate, seed);
    }
}
