/*
 * Expr step whose evaluate passes the previous expression and a one-character SecureString holding
 * an apostrophe to ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ApostropheChain extends Expr {
    public final Expr previous;

    public ApostropheChain(Expr previous) {
        super(0);
        this.previous = previous;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString cp = SecureString.fromChars(new char[] {'\''});
        return ChainEvaluator.apply(previous, cp);
    }
}
