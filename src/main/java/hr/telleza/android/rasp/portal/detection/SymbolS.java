package hr.telleza.android.rasp.portal.detection;

public final class SymbolS extends Expression {

    public final Expression delegate;

    public SymbolS(final Expression delegate) {
        super(0);
        this.delegate = delegate;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        // A fresh one-character seed 's' is built on each call and passed to the delegate through
        // ChainEvaluator.
        final SecureString seed = SecureString.fromChars(new char[]{'s'});
        return ChainEvaluator.apply(delegate, seed);
    }
}
