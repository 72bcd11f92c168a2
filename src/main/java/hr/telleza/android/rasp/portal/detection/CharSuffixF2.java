/*
 * Wraps an inner expression and, on evaluation, hands it with a one-character SecureString from
 * char code 70 to ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class CharSuffixF2 extends Expr {
    public final Expr inner;

    public CharSuffixF2(Expr expression) {
        super(0);
        this.inner = expression;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString decodedF = SecureString.fromChars(new char[] { (char) 70 });
        return ChainEvaluator.apply(inner, decodedF);
    }
}
