/*
 * Expression step that passes its inner expression and a one-character SecureString holding 'i' to
 * ChainEvaluator.apply; super(0) hands zero to Expr's constructor.
 */
package hr.telleza.android.rasp.portal.detection;

public final class AppendLowerI extends Expr {

    public final Expr inner;

    public AppendLowerI(
            Expr inner
    ) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        char loweri = 'i';
        SecureString chars = SecureString.fromChars(new char[]{loweri});
        return ChainEvaluator.apply(this.inner, chars);
    }
}
