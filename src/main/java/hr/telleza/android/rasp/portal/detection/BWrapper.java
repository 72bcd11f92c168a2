package hr.telleza.android.rasp.portal.detection;

/**
 * Evaluates to the inner expression combined with 'b' through ChainEvaluator.apply.
 */
public final class BWrapper extends Expr {
    public final Expr inner;

    public BWrapper(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final Chars evaluate() throws ProtectorException {
        Chars suffix = Chars.fromChars(new char[]{'b'});
        return ChainEvaluator.apply(this.inner, suffix);
    }
}
