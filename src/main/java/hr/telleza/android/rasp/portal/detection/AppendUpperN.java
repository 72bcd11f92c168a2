/*
 * Expression step that passes its inner expression and a one-character SecureString holding 'N' to
 * ChainEvaluator.apply; super(0) hands zero to Expr's constructor.
 */
package hr.telleza.android.rasp.portal.detection;

public final class AppendUpperN extends Expr {

    public final Expr inner;

    public AppendUpperN(
            Expr inner
    ) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        char upperN = 'N';
        SecureString chars = SecureString.fromChars(new char[]{upperN});
        return ChainEvaluator.apply(this.inner, chars);
    }
}
