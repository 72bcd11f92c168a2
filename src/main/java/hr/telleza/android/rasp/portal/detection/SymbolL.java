/*
 * Wraps another expression. On each evaluate call it creates a fresh one-character seed 'l' and
 * returns ChainEvaluator.apply of the delegate and that seed.
 */
package hr.telleza.android.rasp.portal.detection;

public final class SymbolL extends Expr {

    public final Expr delegate;

    public SymbolL(final Expr delegate) {
        super(0);
        this.delegate = delegate;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        final SecureString seed = SecureString.fromChars(new char[]{'l'});
        return ChainEvaluator.apply(delegate, seed);
    }
}
