/*
 * Expression node whose value comes from ChainEvaluator.apply, given its inner expression and a
 * fixed one-character SecureString of its own.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ChainStepThree extends Expr {
    public final Expr inner;

    public ChainStepThree(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString s = SecureString.fromChars(new char[]{(char) 0x6f});
        return ChainEvaluator.apply(inner, s);
    }
}
