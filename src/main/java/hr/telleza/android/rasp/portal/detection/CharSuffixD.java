package hr.telleza.android.rasp.portal.detection;

/**
 * Evaluates inner and combines it with one fixed character through ChainEvaluator.
 */
public final class CharSuffixD extends Expression {
    public final Expression inner;

    public CharSuffixD(Expression inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString suffix = SecureString.fromChars(new char[]{(char) 81});

        return ChainEvaluator.apply(inner, suffix);
    }
}
