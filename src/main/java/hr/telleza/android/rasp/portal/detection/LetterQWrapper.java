package hr.telleza.android.rasp.portal.detection;

/**
 * Evaluates to the inner expression combined with 'q' through ChainEvaluator.apply.
 */
public final class LetterQWrapper extends Expr {
    public final Expr inner;

    public LetterQWrapper(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final Chars evaluate() throws ProtectorException {
        Chars suffix = Chars.fromChars(new char[]{'q'});
        return ChainEvaluator.apply(this.inner, suffix);
    }
}
