/*
 * An expression node whose evaluate() hands its source node and a SecureString holding a
 * double-quote character to ChainEvaluator.apply.
 */
package hr.telleza.android.rasp.portal.detection;

import androidx.annotation.NonNull;

public final class QuoteProvider extends Expr {
    public final Expr source;

    /**
     * Only an ExprP source is accepted, although the field holds it as a plain Expr.
     */
    public QuoteProvider(ExprP source) {
        super(0);
        this.source = source; }

    @NonNull
    @Override
    public final SecureString evaluate() throws ProtectorException {
        char[] quoteChars = new char[]{ '"' };
        SecureString quote = SecureString.fromChars(quoteChars);
        return ChainEvaluator.apply(source, quote);
    }
}
