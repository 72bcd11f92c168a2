/*
 * Expression node that evaluates by passing its inner expression and a one-character SecureString
 * built from char code 41 to ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class CharSuffixCloseParen extends Expr {
    public final Expr inner;

    public CharSuffixCloseParen(Expr expression) {
        super(0);
        this.inner = expression;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString decodedCloseParen = SecureString.fromChars(new char[] { (char) 41 });
        return ChainEvaluator.apply(inner, decodedCloseParen);
    }
}
