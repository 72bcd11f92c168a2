/*
 * Expression node whose value comes from ChainEvaluator.apply, given its inner expression and a
 * fixed one-character SecureString.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ChainStepOne extends Expr {
    public final Expr inner;

    public ChainStepOne(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString s = SecureString.fromChars(new char[]{(char) 0x37});
        return ChainEvaluator.apply(inner, s);
    }
}
