/*
 * Expression node that makes a one-character ':' string and hands it, with its inner node, to
 * ChainEvaluator.apply, returning that result.
 */
package hr.telleza.android.rasp.portal.detection;

public final class CharColonProvider extends Expr {
    public final Expr inner;

    public CharColonProvider(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString value = SecureString.fromChars(new char[]{':'});
        return ChainEvaluator.apply(this.inner, value);
    }
}
