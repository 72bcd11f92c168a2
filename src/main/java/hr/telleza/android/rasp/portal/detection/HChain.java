/*
 * Expr step whose evaluate passes the previous expression and a one-character SecureString holding
 * 'h' to ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class HChain extends Expr {
    public final Expr prevEx;
    public HChain(Expr prevEx) {
        super(0);
        this.prevEx = prevEx;
    }
    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString h = SecureString.fromChars(new char[] {'h'});
        return ChainEvaluator.apply(prevEx, h);
    }
}
