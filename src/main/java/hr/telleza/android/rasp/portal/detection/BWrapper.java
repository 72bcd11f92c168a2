/*
 * One link in an Expr chain: evaluate passes the wrapped expression and a one-character
 * SecureString 'b' to ChainEvaluator.apply and returns its result.
 */
package hr.telleza.android.rasp.portal.detection;

public final class BWrapper extends Expr {
    public final Expr inner;

    public BWrapper(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString suffix = SecureString.fromChars(new char[]{'b'});
        return ChainEvaluator.apply(this.inner, suffix);
    }
}
