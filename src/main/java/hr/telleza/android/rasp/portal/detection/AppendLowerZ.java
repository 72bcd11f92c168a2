/*
 * Expression step that passes its inner expression and a one-character SecureString holding 'z' to
 * ChainEvaluator.apply; super(0) hands zero to Expr's constructor.
 */
package hr.telleza.android.rasp.portal.detection;

public final class AppendLowerZ extends Expr {

    public final Expr inner;

    public AppendLowerZ(
            Expr inner
    ) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        char lowerz = 'z';
        SecureString chars = SecureString.fromChars(new char[]{lowerz});
        return ChainEvaluator.apply(this.inner, chars);
    }
}
