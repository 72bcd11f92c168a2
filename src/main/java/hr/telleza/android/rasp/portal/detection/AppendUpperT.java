/*
 * Expression step that passes its inner expression and a one-character SecureString holding 'T' to
 * ChainEvaluator.apply; super(0) hands zero to Expr's constructor.
 */
package hr.telleza.android.rasp.portal.detection;

public final class AppendUpperT extends Expr {

    public final Expr inner;

    public AppendUpperT(
            Expr inner
    ) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        char upperT = 'T';
        SecureString chars = SecureString.fromChars(new char[]{upperT});
        return ChainEvaluator.apply(this.inner, chars);
    }
}
