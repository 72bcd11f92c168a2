/*
 * One link in an Expr chain: evaluate passes the wrapped expression and a one-character
 * SecureString 'q' to ChainEvaluator.apply and returns its result.
 */
package hr.telleza.android.rasp.portal.detection;

public final class LetterQWrapper extends Expr {
    public final Expr inner;

    public LetterQWrapper(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString suffix = SecureString.fromChars(new char[]{'q'});
        return ChainEvaluator.apply(this.inner, suffix);
    }
}
