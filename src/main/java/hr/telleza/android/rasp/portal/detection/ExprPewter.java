/*
 * A chain link that evaluates to ChainEvaluator.apply of the link it wraps and one constant
 * character.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ExprPewter extends Expr {
    public final Expr inner;
    public ExprPewter(Expr inner) { super(0); this.inner = inner; }

    @Override public final SecureString evaluate() throws ProtectorException {
        char[] h = {(char) 42};
        return ChainEvaluator.apply(inner, SecureString.fromChars(h));
    }
}
