/*
 * An expression node whose evaluate() hands its source node and a one-character SecureString
 * holding 'c' to ChainEvaluator.apply and returns that result.
 */
package hr.telleza.android.rasp.portal.detection;

import androidx.annotation.NonNull;

public final class LetterCProvider extends Expr {
    public final Expr source;

    public LetterCProvider(Expr source) {
        super(0);
        this.source = source; }

    @NonNull
    @Override
    public final SecureString evaluate() throws ProtectorException {
        char[] quoteChars = new char[]{ 'c' };
        SecureString quote = SecureString.fromChars(quoteChars);
        return ChainEvaluator.apply(source, quote);
    }
}
