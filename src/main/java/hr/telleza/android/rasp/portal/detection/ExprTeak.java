/*
 * A chain link that adds one fixed character to its inner link's value through
 * ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ExprTeak extends Expr {
    public final Expr inner;
    public ExprTeak(Expr inner) { super(0); this.inner = inner; }

    @Override public final SecureString evaluate() throws ProtectorException {
        char[] h = {(char) 66};
        return ChainEvaluator.apply(inner, SecureString.fromChars(h));
    }
}
