/*
 * Expression node that evaluates by passing its inner expression and a one-character "Z" string to
 * ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class UpperZParser extends Expr {
    public final Expr inner;

    public UpperZParser(Expr dotChain) {
        super(0);
        this.inner = dotChain;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString upperZ = SecureString.fromChars(new char[]{'Z'});
        return ChainEvaluator.apply(inner, upperZ);
    }
}
