/*
 * Wraps an inner expression; evaluation passes it and a one-character SecureString from char code
 * 71 to ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class CharSuffixG extends Expr {
    public final Expr inner;

    public CharSuffixG(Expr expression) {
        super(0);
        this.inner = expression;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString decodedG = SecureString.fromChars(new char[] { (char) 71 });
        return ChainEvaluator.apply(inner, decodedG);
    }
}
