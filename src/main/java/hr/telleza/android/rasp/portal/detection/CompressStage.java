package hr.telleza.android.rasp.portal.detection;

public final class CompressStage extends Expression {
    public final Expression previous;

    public CompressStage(Expression previous) {
        super(0);
        this.previous = previous;
    }

    @Override
    public final Chars evaluate() throws ProtectorException {
        // Supplies a one-character Chars that ChainEvaluator wipes after applying it.
        Chars next = Chars.fromChars(new char[] {(char) 102 });
        return ChainEvaluator.apply(previous, next);
    }
}
