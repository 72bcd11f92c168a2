package hr.telleza.android.rasp.portal.detection;

/**
 * Expression stage that combines the result of the wrapped {@link Expr} with a fixed glyph.
 */
public final class LichenStage extends Expr {
    public final Expr inner;

    public LichenStage(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        // The code point is fixed; changing it alters every rule chain that includes this stage.
        var glyph = SecureString.fromChars(new char[]{(char) 87});
        return ChainEvaluator.apply(inner, glyph);
    }
}
