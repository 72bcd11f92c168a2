/*
 * A chain link that hands its inner link and one fixed character to ChainEvaluator.apply and
 * returns what that gives.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ExprCedar extends Expr {
    public final Expr inner;
    public ExprCedar(Expr inner) { super(0); this.inner = inner; }

    @Override public final SecureString evaluate() throws ProtectorException {
        char[] h = {(char) 114};
        return ChainEvaluator.apply(inner, SecureString.fromChars(h));
    }
}
