/*
 * Wraps an inner expression and, on evaluation, hands it with a one-character SecureString from
 * char code 61 to ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class CharSuffixEquals extends Expr {
    public final Expr inner;

    public CharSuffixEquals(Expr expression) {
        super(0);
        this.inner = expression;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString decodedEquals = SecureString.fromChars(new char[] { (char) 61 });
        return ChainEvaluator.apply(inner, decodedEquals);
    }
}
