/*
 * One link in an Expr chain: evaluate passes the wrapped expression and a one-character
 * SecureString 'k' to ChainEvaluator.apply and returns its result.
 */
package hr.telleza.android.rasp.portal.detection;

public final class KeyWrapper extends Expr {
    public final Expr inner;

    public KeyWrapper(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString suffix = SecureString.fromChars(new char[]{'k'});
        return ChainEvaluator.apply(this.inner, suffix);
    }
}
