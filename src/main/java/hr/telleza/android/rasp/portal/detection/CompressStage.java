/*
 * Expression stage that evaluates the stage it wraps and appends one fixed character through
 * ChainEvaluator, which wipes the temporary one-character string afterwards.
 */
package hr.telleza.android.rasp.portal.detection;

public final class CompressStage extends Expr {
    public final Expr previous;

    public CompressStage(Expr previous) {
        super(0);
        this.previous = previous;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString next = SecureString.fromChars(new char[] {(char) 102 });
        return ChainEvaluator.apply(previous, next);
    }
}
