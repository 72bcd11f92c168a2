/*
 * An Expr step that evaluates by passing its wrapped expression and a one-character SecureString
 * holding 'd' to ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class DSuffixTransform extends Expr {
    public final Expr wrapped;

    public DSuffixTransform(Expr expression) {
        super(0);
        this.wrapped = expression;
    }

    @Override
    public final SecureString evaluate() throws EncodingException {
        SecureString charArray = SecureString.fromChars(new char[]{'d'});
        return ChainEvaluator.apply(wrapped, charArray);
    }
}
