package hr.telleza.android.rasp.portal.detection;

public final class SymbolL extends Expression {

    public final Expression delegate;

    public SymbolL(final Expression delegate) {
        super(0);
        this.delegate = delegate;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        // A new one-character seed 'l' is created on every call and given to the delegate via
        // ChainEvaluator.
        final SecureString seed = SecureString.fromChars(new char[]{'l'});
        return ChainEvaluator.apply(delegate, seed);
    }
}
