package hr.telleza.android.rasp.portal.detection;

public final class AppendCharG extends Expr {

    public final Expr inner;

    public AppendCharG(Expr inner) {
        super(0);
        this.inner = inner;
    }

    /**
     * Evaluates to ChainEvaluator's combination of inner's result with a one-character
     * SecureString.
     */
    @Override
    public final SecureString evaluate() throws ProtectorException {
        char c = (char)103; // 0x67
        SecureString suffix = SecureString.fromChars(new char[]{c});
        SecureString result = ChainEvaluator.apply(inner, suffix);
        return result;
    }
}
