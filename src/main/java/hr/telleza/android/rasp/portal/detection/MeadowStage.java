package hr.telleza.android.rasp.portal.detection;

/**
 * Expression stage that combines the result of the wrapped {@link Expr} with a fixed glyph.
 */
public final class MeadowStage extends Expr {
    public final Expr inner;

    public MeadowStage(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        // A new glyph is built on each evaluate call, so no glyph instance is shared between
        // evaluations.
        var glyph = SecureString.fromChars(new char[]{(char) 106});
        return ChainEvaluator.apply(inner, glyph);
    }
}
