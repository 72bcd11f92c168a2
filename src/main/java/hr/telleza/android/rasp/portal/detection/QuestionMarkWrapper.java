/*
 * One link in an Expr chain: evaluate passes the wrapped expression and a one-character
 * SecureString '?' to ChainEvaluator.apply and returns its result.
 */
package hr.telleza.android.rasp.portal.detection;

public final class QuestionMarkWrapper extends Expr {
    public final Expr inner;

    public QuestionMarkWrapper(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString suffix = SecureString.fromChars(new char[]{'?'});
        return ChainEvaluator.apply(this.inner, suffix);
    }
}
