/*
 * Wraps an inner expression; evaluation passes it and a one-character SecureString from char code
 * 82 to ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class CharSuffixR extends Expr {
    public final Expr inner;

    public CharSuffixR(Expr expression) {
        super(0);
        this.inner = expression;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString decodedR = SecureString.fromChars(new char[] { (char) 82 });
        return ChainEvaluator.apply(inner, decodedR);
    }
}
