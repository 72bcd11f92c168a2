/*
 * An expression node whose evaluate passes the inner expression and a newly built one-character
 * SecureString to ChainEvaluator.apply, and returns what apply returns.
 */
package hr.telleza.android.rasp.portal.detection;

public final class CharSuffixB extends Expr {
    public final Expr inner;

    public CharSuffixB(Expr inner) {
        super(0);
        this.inner = inner;
    }

    @Override
    public final SecureString evaluate() throws ProtectorException {
        SecureString suffix = SecureString.fromChars(new char[]{(char) 69});

        return ChainEvaluator.apply(inner, suffix);
    }
}
