package hr.telleza.android.rasp.portal.detection;

public final class MarkerStage extends Expression {
    public final Expression previous;

    public MarkerStage(Expression previous) {
        super(0);
        this.previous = previous;
    }

    @Override
    public final Chars evaluate() throws ProtectorException {
        // Supplies a one-character Chars that ChainEvaluator wipes after applying it.
        Chars next = Chars.fromChars(new char[] {(char) 95 });
        return ChainEvaluator.apply(previous, next);
    }
}
