/*
 * Wraps another expression. Each evaluate call builds a one-character seed '6' and hands it, with
 * the delegate, to ChainEvaluator.apply, returning that result.
 */
package hr.telleza.android.rasp.portal.detection;

public final class SymbolSix extends Expr {

    public final Expr delegate;

    public SymbolSix(final Expr delegate) {
        super(0);
        this.delegate = delegate;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        final SecureString seed = SecureString.fromChars(new char[]{'6'});
        return ChainEvaluator.apply(delegate, seed);
    }
}
