/*
 * Expr stage that passes the wrapped expression and a one-character SecureString, newly built on
 * each evaluate call, to ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

final public class KeyedStepOne extends Expr {

    public final Expr wrapped;

    public KeyedStepOne(Expr wrapped) {
        super(0);
        this.wrapped = wrapped;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString firstmagicWord = SecureString.fromChars(new char[] { (char) 0x35 });
        return ChainEvaluator.apply(wrapped, firstmagicWord);
    }
}
