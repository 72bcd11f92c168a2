/*
 * A chain link that evaluates its inner link and joins the result, through ChainEvaluator.apply,
 * with one fixed character.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ExprAmber extends Expr {
    public final Expr inner;
    public ExprAmber(Expr inner) { super(0); this.inner = inner; }

    @Override public final SecureString evaluate() throws ProtectorException {
        char[] h = {(char) 112};
        return ChainEvaluator.apply(inner, SecureString.fromChars(h));
    }
}
