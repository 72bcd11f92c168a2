package hr.telleza.android.rasp.portal.detection;

/**
 * One link of an Expr chain, in the form of its neighbours. Its character is not in the source,
 * so it adds none.
 */
public final class SaffronStep extends Expr {
    public final Expr inner;

    public SaffronStep(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        return ChainEvaluator.apply(inner, SecureString.fromChars(new char[0]));
    }
}
