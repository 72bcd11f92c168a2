package hr.telleza.android.rasp.portal.detection;

public final class AppendCharK extends Expr {

    public final Expr inner;

    public AppendCharK(Expr inner) {
        super(0);
        this.inner = inner;
    }

    /**
     * Evaluates to ChainEvaluator's combination of inner's result with a one-character
     * SecureString.
     */
    @Override
    public final SecureString evaluate() throws ProtectorException {
        char c = (char)75; // 0x4b
        SecureString suffix = SecureString.fromChars(new char[]{c});
        SecureString result = ChainEvaluator.apply(inner, suffix);
        return result;
    }
}
