/*
 * One link in an Expr chain: evaluate passes the wrapped expression and a one-character
 * SecureString '2' to ChainEvaluator.apply and returns its result.
 */
package hr.telleza.android.rasp.portal.detection;

public final class DigitTwoWrapper extends Expr {
    public final Expr inner;

    public DigitTwoWrapper(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString suffix = SecureString.fromChars(new char[]{'2'});
        return ChainEvaluator.apply(this.inner, suffix);
    }
}
