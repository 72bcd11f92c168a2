/*
 * Expression step that passes its inner expression and a one-character SecureString holding 'M' to
 * ChainEvaluator.apply; super(0) hands zero to Expr's constructor.
 */
package hr.telleza.android.rasp.portal.detection;

public final class AppendUpperM extends Expr {

    public final Expr inner;

    public AppendUpperM(
            Expr inner
    ) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        char upperM = 'M';
        SecureString chars = SecureString.fromChars(new char[]{upperM});
        return ChainEvaluator.apply(this.inner, chars);
    }
}
