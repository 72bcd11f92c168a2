/*
 * An Expr step that evaluates by passing its wrapped expression and a one-character SecureString
 * holding '(' to ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ParenSuffixTransform extends Expr {
    public final Expr wrapped;

    public ParenSuffixTransform(Expr expression) {
        super(0);
        this.wrapped = expression;
    }

    @Override
    public final SecureString evaluate() throws EncodingException {
        SecureString charArray = SecureString.fromChars(new char[]{'('});
        return ChainEvaluator.apply(wrapped, charArray);
    }
}
