package hr.telleza.android.rasp.portal.detection;

/**
 * Expression stage that combines the result of the wrapped {@link Expr} with a fixed glyph.
 */
public final class CobaltStage extends Expr {
    public final Expr inner;

    public CobaltStage(Expr inner) {
        super(0);
        this.inner = inner;
    }

    /**
     * Evaluates the wrapped expression together with the glyph.
     * @return The result of the evaluation as a SecureString.
     */
    @Override
    public final SecureString evaluate() throws ProtectorException {
        // This stage appears in many RuleParser chains; changing this code point changes every one
        // of those rule strings.
        var glyph = SecureString.fromChars(new char[]{(char) 46});
        return ChainEvaluator.apply(inner, glyph);
    }
}
