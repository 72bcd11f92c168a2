/*
 * Expression node that makes a one-character 't' string and hands it, with its inner node, to
 * ChainEvaluator.apply, returning that result.
 */
package hr.telleza.android.rasp.portal.detection;

public final class CharTProvider extends Expr {
    public final Expr inner;

    public CharTProvider(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString value = SecureString.fromChars(new char[]{'t'});
        return ChainEvaluator.apply(this.inner, value);
    }
}
