package hr.telleza.android.rasp.portal.detection;

/**
 * Expression step that applies ChainEvaluator to the previous expression and the character 'h'.
 */
public final class HChain extends Expr {
    public final Expr prevEx;
    public HChain(Expr prevEx) {
        super(0);
        this.prevEx = prevEx;
    }
    @Override
    public final Chars evaluate() throws ProtectorException {
        Chars h = Chars.fromChars(new char[] {'h'});
        return ChainEvaluator.apply(prevEx, h);
    }
}
