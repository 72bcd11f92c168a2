/*
 * Expr stage that works like KeyedStepOne, handing ChainEvaluator.apply the wrapped expression
 * with its own one-character SecureString.
 */
package hr.telleza.android.rasp.portal.detection;

final public class KeyedStepTwo extends Expr {

    public final Expr wrapped;

    public KeyedStepTwo(Expr wrapped) {
        super(0);
        this.wrapped = wrapped;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString secondmagicWord = SecureString.fromChars(new char[] { (char) 0x75 });
        return ChainEvaluator.apply(wrapped, secondmagicWord);
    }
}
