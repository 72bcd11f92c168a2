package hr.telleza.android.rasp.portal.detection;

/**
 * One link of an Expr chain (ReflectiveSecurityChecker calls it by the name of the PinMode enum,
 * which cannot be a link). Its character is not in the source, so it adds none.
 */
public final class PinModeStep extends Expr {
    public final Expr inner;

    public PinModeStep(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        return ChainEvaluator.apply(inner, SecureString.fromChars(new char[0]));
    }
}
