/*
 * Expression node that evaluates by passing its inner expression and a one-character "V" string to
 * ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class VParser extends Expr {
    public final Expr inner;

    public VParser(Expr x) {
        super(0);
        this.inner = x;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString upperV = SecureString.fromChars(new char[]{'V'});
        return ChainEvaluator.apply(inner, upperV);
    }
}
