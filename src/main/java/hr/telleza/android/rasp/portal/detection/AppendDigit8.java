/*
 * Expression step that passes its inner expression and a one-character SecureString holding '8' to
 * ChainEvaluator.apply; super(0) hands zero to Expr's constructor.
 */
package hr.telleza.android.rasp.portal.detection;

public final class AppendDigit8 extends Expr {

    public final Expr inner;

    public AppendDigit8(
            Expr inner
    ) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        char digitEight = '8';
        SecureString chars = SecureString.fromChars(new char[]{digitEight});
        return ChainEvaluator.apply(this.inner, chars);
    }
}
