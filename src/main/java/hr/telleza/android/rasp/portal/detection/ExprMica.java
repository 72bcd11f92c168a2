/*
 * A chain link whose value is ChainEvaluator.apply of its inner link and a single fixed character.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ExprMica extends Expr {
    public final Expr inner;
    public ExprMica(Expr inner) { super(0); this.inner = inner; }

    @Override public final SecureString evaluate() throws ProtectorException {
        char[] h = {(char) 89};
        return ChainEvaluator.apply(inner, SecureString.fromChars(h));
    }
}
