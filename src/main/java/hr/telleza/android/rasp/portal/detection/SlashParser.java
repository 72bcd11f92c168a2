/*
 * Expression node that evaluates by passing its inner expression and a one-character "/" string to
 * ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class SlashParser extends Expr {
    public final Expr inner;

    public SlashParser(Expr exprR) {
        super(0);
        this.inner = exprR;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString slash = SecureString.fromChars(new char[]{'/'});
        return ChainEvaluator.apply(inner, slash);
    }
}
