/*
 * Expr stage that works like KeyedStepOne, handing ChainEvaluator.apply the wrapped expression
 * with its own one-character SecureString.
 */
package hr.telleza.android.rasp.portal.detection;

final public class KeyedStepThree extends Expr {

    public final Expr wrapped;

    public KeyedStepThree(Expr wrapped) {
        super(0);
        this.wrapped = wrapped;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString thirdmagicWord = SecureString.fromChars(new char[] { (char) 0x65 });
        return ChainEvaluator.apply(wrapped, thirdmagicWord);
    }
}
