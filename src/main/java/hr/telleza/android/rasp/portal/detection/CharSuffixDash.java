/*
 * Wraps an inner expression and, on evaluation, hands it with a one-character SecureString from
 * char code 45 to ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class CharSuffixDash extends Expr {
    public final Expr inner;

    public CharSuffixDash(Expr expression) {
        super(0);
        this.inner = expression;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString decodedDash = SecureString.fromChars(new char[] { (char) 45 });
        return ChainEvaluator.apply(inner, decodedDash);
    }
}
