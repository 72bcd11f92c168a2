package hr.telleza.android.rasp.portal.detection;

/**
 * Evaluates to the inner expression combined with '?' through ChainEvaluator.apply.
 */
public final class QuestionMarkWrapper extends Expr {
    public final Expr inner;

    public QuestionMarkWrapper(ExclamationSeparated inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final Chars evaluate() throws ProtectorException {
        Chars suffix = Chars.fromChars(new char[]{'?'});
        return ChainEvaluator.apply(this.inner, suffix);
    }
}
